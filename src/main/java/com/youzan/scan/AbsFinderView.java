/*
 * Base for scanner overlay views; each subclass must report the rectangle that frames the area to
 * scan.
 */
package com.youzan.scan;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbsFinderView extends View {
    public AbsFinderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    abstract public Rect getPreviewRect();
}
