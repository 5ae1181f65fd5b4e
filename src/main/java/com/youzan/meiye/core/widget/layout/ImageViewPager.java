/*
 * Swipeable pager of image URLs. A single PagerAdapter made in init reads the list at each call,
 * and setImgs is the only code that changes it. Each page is a new YzImgView that loads one URL
 * and is removed from the container when the pager drops it.
 */
package com.youzan.meiye.core.widget.layout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of a goods item, one page each, swiped sideways (goods service/product detail).
 */
public class ImageViewPager extends ViewPager {

    /**
     * The adapter's count and page URLs come from this list, so it must match what the adapter was
     * last told through notifyDataSetChanged.
     */
    private final List<String> imgs = new ArrayList<>();

    public ImageViewPager(Context context) {
        super(context);
        init();
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new image view is made and loaded every time a page is instantiated; views are
                // not reused.
                YzImgView image = new YzImgView(container.getContext());
                image.loadUrl(imgs.get(position));
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** The pictures to show, in place of those shown; the first is shown. */
    public void setImgs(List<String> urls) {
        imgs.clear();
        if (urls != null) {
            imgs.addAll(urls);
        }
        // Tells the pager that the count changed; without it the pager would still use the old
        // size.
        getAdapter().notifyDataSetChanged();
        // Jumps to the first page without the scroll animation, including when the list is empty.
        setCurrentItem(0, false);
    }

}
