/*
 * Turns a list of picture paths into full-size pager pages, each an inflated image view loaded
 * from a file URI. The list is held by reference, and the page count is read from it on every
 * call, so a changed list needs the pager re-given the adapter or notified. No page state is saved
 * or restored.
 */
package com.youzan.imagepicker.preview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.imagepicker.ImageFileHelper;
import com.youzan.imagepicker.R;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    private List<String> picUris;
    private LayoutInflater inflater;

    public PreviewPagerAdapter(List<String> picUris, Context context) {
        this.picUris = picUris;
        inflater = LayoutInflater.from(context);
    }

    public void setPicUris(List<String> picUris) {
        this.picUris = picUris;
    }

    // removes the page view the pager no longer holds
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Reads the list's current size on each call, so it follows any change made through
        // setPicUris.
        return picUris.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.fragment_preview_multi_pics_pager_item, container, false);
        YzImgView imgView = (YzImgView) v.findViewById(R.id.pager_item_image);
        imgView.loadUri(ImageFileHelper.toFileUri(picUris.get(position)));

        container.addView(v, 0);
        // The page view itself is the key object, and isViewFromObject matches it by equality.
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across re-creation.
        return null;
    }
}
