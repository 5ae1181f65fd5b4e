/*
 * Supplies the drop-down rows of a folder spinner, each showing a folder's name, image count,
 * cover thumbnail and a check mark on the selected folder. Rows are built from the list given to
 * setFolders, not from the list passed to the ArrayAdapter constructor, so setFolders must be
 * called before the drop-down opens. setSelectedPosition decides which row gets the mark.
 */
package com.youzan.imagepicker.choosepic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.imagepicker.ImageFileHelper;
import com.youzan.imagepicker.R;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class FolderSpinnerAdapter extends ArrayAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list for getDropDownView. It stays null until setFolders is called, and drop-down
     * positions index straight into it.
     */
    private List<Folder> folders;
    /**
     * Index of the row that shows the check mark; it starts at the first row.
     */
    private int selectedPosition = 0;

    public FolderSpinnerAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses a recycled row when the list offers one, and inflates a new row only when there
        // is none.
        if (convertView == null) {
            view = inflater.inflate(R.layout.choose_pic_spinner_item, parent, false);
        } else {
            view = convertView;
        }

        final YzImgView topImage = (YzImgView) view.findViewById(R.id.top_image);
        final ImageView selectedSign = (ImageView) view.findViewById(R.id.selected_sign);
        final TextView folderName = (TextView)view.findViewById(R.id.folder_name);
        final TextView imageCounts = (TextView)view.findViewById(R.id.image_counts);

        final Folder folder = folders.get(position);
        folderName.setText(folder.getName());
        // The count string resource is a format pattern that is filled with the folder's image
        // count.
        imageCounts.setText(String.format(context.getString(R.string.count), folder.getImageCount()));

        selectedSign.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        // The context is cast to Activity to read the screen size, so the adapter must be built
        // with an Activity context. The row's minimum width becomes the full display width in
        // pixels.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        view.setMinimumWidth(outSize.x);

        String topImagePath = folders.get(position).getTopImagePath();
        // Loads the cover at a fixed 75 by 75 size from a file URI built from the stored path.
        topImage
                .setSize(75, 75)
                .loadUri(ImageFileHelper.toFileUri(topImagePath));

        return view;
    }
}
