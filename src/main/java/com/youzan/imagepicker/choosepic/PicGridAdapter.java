/*
 * Grid adapter that shows an optional camera tile at position 0 followed by one square tile per
 * image path, loading each image with Fresco at half the tile size. It holds the path list and
 * selection list by reference from ChoosePicFragment and reports taps, camera clicks and selection
 * toggles through the three listener interfaces at the end. When the camera tile is shown, every
 * picture position is one higher than its index in paths, and getItemCount, getItemViewType and
 * bindImageItem all apply that same offset. Listeners and paths must be set before the
 * RecyclerView binds or any tile is tapped.
 */
package com.youzan.imagepicker.choosepic;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.imagepicker.ImageFileHelper;
import com.youzan.imagepicker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片Adapter
 */

public class PicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied; it must be non-null before getItemCount is called.
     */
    private List<String> paths;
    /**
     * Starts empty and is replaced by setSelectedPics; toggles in the grid add to and remove from
     * whichever list is current.
     */
    private ArrayList<String> selectedPics = new ArrayList<>();
    private OnSelectionChangedListener selectionListener;
    private int maxPicNum;
    private OnTakePhotoListener takePhotoListener;
    private OnPicClickListener picClickListener;
    private boolean showCamera = false;
    private int columnCount = 3;
    private int defaultMaxPicNum = 100;

    public PicGridAdapter(Context context) {
        this.context = context;
    }

    public PicGridAdapter(Context context, boolean showCamera, int columnCount) {
        this(context);
        this.showCamera = showCamera;
        this.columnCount = columnCount;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Changes the item count by one, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setShowCamera(boolean showCamera) {
        if (this.showCamera != showCamera) {
            this.showCamera = showCamera;
        }

    }

    public void setSelectedPics(ArrayList<String> selectedPics) {
        this.selectedPics = selectedPics;
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setTakePhotoListener(OnTakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

    public void setPicClickListener(OnPicClickListener listener) {
        this.picClickListener = listener;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setMaxPicNum(int maxNum) {
        this.maxPicNum = maxNum;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type 1 is the camera tile and any other type is an image tile.
        if (1 == viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_grid_take_photo_item, parent, false);
            viewHolder = new TakePhotoViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_grid_show_image_item, parent, false);
            viewHolder = new ImageViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? 1 : 2; //1为拍照item，2为图片item
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Tile side = (screen width − 2 × column spacing) / columns, truncated; for example, 1080
        // px with 10 px spacing and 3 columns gives 1060 / 3 = 353 px.
        int itemWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimension(R.dimen.pic_grid_column_spacing) * 2) / columnCount);
        switch (holder.getItemViewType()) {
            case 1:
                bindTakePhotoItem((TakePhotoViewHolder) holder, itemWidth);
                break;
            case 2:
                bindImageItem((ImageViewHolder) holder, position, itemWidth);
                break;
            default:
                break;
        }
    }

    private void bindTakePhotoItem(TakePhotoViewHolder holder, int itemWidth) {
        holder.getContainer().getLayoutParams().width = itemWidth;
        holder.getContainer().getLayoutParams().height = itemWidth;
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                takePhotoListener.onTakePhotoClicked();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sizes the tile, loads the image, and in multi-pick mode draws and toggles the check mark;
     * selectedPath is fixed when the tile is bound, so the click handlers act on that path.
     */
    private void bindImageItem(final ImageViewHolder holder, final int position, int itemWidth) {

        holder.getItemContainer().getLayoutParams().width = itemWidth;
        holder.getItemContainer().getLayoutParams().height = itemWidth;
        holder.getImage().getLayoutParams().width = itemWidth;
        holder.getImage().getLayoutParams().height = itemWidth;
        final String selectedPath;
        if (showCamera) {
            selectedPath = paths.get(position - 1);
        } else {
            selectedPath = paths.get(position);
        }
        // Decoding is resized to half the tile side, 176 × 176 for a 353 px tile, and GIF
        // animation is not auto-played; passing the old controller lets Fresco reuse it for
        // recycled views.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageFileHelper.toFileUri(selectedPath))).setResizeOptions(new ResizeOptions(itemWidth / 2, itemWidth / 2));
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(builder.build())
                .setOldController(holder.getImage().getController())
                .setAutoPlayAnimations(false)
                .build();
        holder.getImage().setController(controller);
        holder.getImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passes the raw adapter position, camera offset included; the listener subtracts
                // one itself when the camera tile is shown.
                picClickListener.onPicClicked(paths, selectedPics, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (maxPicNum == 1) { //单选不显示选择框
            holder.getSignContainer().setVisibility(View.GONE);
        } else {
            holder.getSelectedSign().setBackgroundResource(isSelected(selectedPath) ? R.mipmap.grid_checked : R.mipmap.grid_unchecked);
            holder.getSelectedMark().setVisibility(isSelected(selectedPath) ? View.VISIBLE : View.GONE);
            holder.getSignContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Changes the views directly instead of rebinding, then passes the updated
                    // list to the listener.
                    if (isSelected(selectedPath)) {
                        holder.getSelectedSign().setBackgroundResource(R.mipmap.grid_unchecked);
                        holder.getSelectedMark().setVisibility(View.GONE);
                        selectedPics.remove(selectedPath);
                        selectionListener.onSelectionChanged(selectedPics);
                    } else {
                        // The limit is checked before adding, so with maxPicNum 9 and 9 already
                        // selected the tap only shows the over-limit toast.
                        if (maxPicNum <= selectedPics.size()) {
                            Toast.makeText(context, String.format(context.getString(R.string.max_pic_num_over_msg), maxPicNum), Toast.LENGTH_SHORT).show();
                        } else {
                            holder.getSelectedSign().setBackgroundResource(R.mipmap.grid_checked);
                            holder.getSelectedMark().setVisibility(View.VISIBLE);
                            selectedPics.add(selectedPath);
                            selectionListener.onSelectionChanged(selectedPics);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the camera tile; for example, 20 paths with the camera shown give 21
        // items.
        return showCamera ? paths.size() + 1 : paths.size();
    }

    /**
     * Linear scan comparing with equals, so it costs one pass over the selection for each call.
     */
    private boolean isSelected(String path) {
        boolean contains = false;
        for (int i = 0; i < selectedPics.size(); i++) {
            if (selectedPics.get(i).equals(path)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private static class TakePhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final FrameLayout container;

        public TakePhotoViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.pic_grid_take_photo_item_image);
            container = (FrameLayout) view.findViewById(R.id.pic_grid_take_photo_item_container);
        }

        public FrameLayout getContainer() {
            return container;
        }
    }


    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView image;
        private final ImageView selectedMark;
        private final ImageView selectedSign;
        private final RelativeLayout signContainer;
        private final RelativeLayout itemContainer;

        public ImageViewHolder(View view) {
            super(view);
            this.image = ((SimpleDraweeView) view.findViewById(R.id.pic_grid_item_image));
            this.selectedMark = ((ImageView) view.findViewById(R.id.pic_grid_item_image_selected_mark));
            this.selectedSign = ((ImageView) view.findViewById(R.id.pic_grid_item_image_selected_sign));
            this.signContainer = (RelativeLayout) view.findViewById(R.id.pic_grid_item_image_selected_sign_container);
            this.itemContainer = (RelativeLayout) view.findViewById(R.id.pir_grid_show_image_item_container);
        }

        public SimpleDraweeView getImage() {
            return image;
        }

        public ImageView getSelectedMark() {
            return selectedMark;
        }

        public ImageView getSelectedSign() {
            return selectedSign;
        }

        public RelativeLayout getSignContainer() {
            return signContainer;
        }

        public RelativeLayout getItemContainer() {
            return itemContainer;
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<String> selectedPics);
    }

    public interface OnTakePhotoListener {
        void onTakePhotoClicked();
    }

    public interface OnPicClickListener {
        /**
         * position is the adapter position, which includes the camera tile when it is shown.
         */
        void onPicClicked(List<String> paths, List<String> selectedPics, int position);
    }
}
