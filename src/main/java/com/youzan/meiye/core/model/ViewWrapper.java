/*
 * Exposes a View's layout-params height through getHeight and setHeight. When the view has no
 * layout params, getHeight returns 0 and setHeight changes nothing on the view.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;
import android.view.View;

@Keep
public class ViewWrapper {
    private View mView;
    private int height=0;

    public ViewWrapper(View view) {
        mView = view;
    }
    public int getHeight() {
        return mView.getLayoutParams()==null?0:mView.getLayoutParams().height;
    }
    public void setHeight(int height) {
        // The height field is only stored. getHeight reads the layout params, not this field.
        this.height=height;
        if(mView.getLayoutParams()!=null) {
            mView.getLayoutParams().height = height;
            mView.requestLayout();
        }
    }
}
