package com.youzan.meiye.ui.gallery;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A full-screen picture viewer: pictures side by side in a pager, with a bar on top that the
 * subclass lays out. The subclass gives the pictures' addresses and calls
 * {@link #notifyDataLoaded()} once it has them; the pager then opens on
 * {@link #getInitialPosition()}. Pictures load through Fresco once the app has started it, else
 * only local ones (file and content addresses) show.
 */
public abstract class BaseGalleryActivity extends FragmentActivity {

    private FixedViewPager pager;
    private final GalleryAdapter adapter = new GalleryAdapter();

    @LayoutRes
    protected abstract int getTopLayoutId();

    protected abstract void initTopView();

    protected abstract int getImageCount();

    protected abstract String getImageUrl(int position);

    protected abstract void initData();

    protected int getInitialPosition() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Opaque black behind the pictures.
        root.setBackgroundColor(0xFF000000);
        pager = new FixedViewPager(this);
        // The pager needs an id for its state to be saved and restored.
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A layout id of 0 or less shows no top bar. The bar is inflated after the pager so it is
        // drawn above it.
        if (getTopLayoutId() > 0) {
            LayoutInflater.from(this).inflate(getTopLayoutId(), root, true);
        }
        setContentView(root);
        // The adapter is set before initTopView and initData, so a subclass may call
        // notifyDataLoaded from either.
        pager.setAdapter(adapter);
        initTopView();
        initData();
    }

    /** Shows the pictures the subclass now has, opening on the initial position. */
    protected void notifyDataLoaded() {
        // The initial position is clamped into 0..count-1; e.g. position 7 with 5 pictures opens
        // the last one. With no pictures the pager is left as it is.
        adapter.notifyDataSetChanged();
        int count = getImageCount();
        if (count > 0) {
            pager.setCurrentItem(Math.max(0, Math.min(getInitialPosition(), count - 1)), false);
        }
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    protected void closeGallery() {
        finish();
    }

    private final class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getImageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uri.parse throws on a null address.
            Uri uri = Uri.parse(getImageUrl(position));
            ImageView image;
            // Without Fresco, a plain ImageView shows only what setImageURI can read itself, such
            // as file and content addresses.
            if (Fresco.hasBeenInitialized()) {
                SimpleDraweeView drawee = new SimpleDraweeView(container.getContext());
                drawee.setImageURI(uri);
                image = drawee;
            } else {
                image = new ImageView(container.getContext());
                image.setImageURI(uri);
            }
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so changed addresses
            // show.
            return POSITION_NONE;
        }
    }
}
