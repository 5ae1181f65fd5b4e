/*
 * Extends ViewBuilderImpl so an Attacher learns the image size: the decoded size when a load
 * completes, or the configured size when a load fails and both configured sizes are positive.
 */
package com.youzan.yzimg.impls;

import com.youzan.yzimg.DisplayOptions;
import com.youzan.yzimg.photoview.Attacher;

public class PhotoViewBuilder extends ViewBuilderImpl {
    private Attacher attacher;

    public void setAttacher(Attacher attacher) {
        this.attacher = attacher;
    }

    @Override
    protected void onSizeResolved(int nativeWidth, int nativeHeight) {
        super.onSizeResolved(nativeWidth, nativeHeight);
        if (attacher != null) {
            attacher.setImageSize(nativeWidth, nativeHeight);
        }
    }

    @Override
    protected void onLoadFailed(Throwable throwable) {
        super.onLoadFailed(throwable);
        // getOptions also clears the stored resourceId and pending source as a side effect.
        DisplayOptions opts = getOptions();
        // Without positive configured sizes the attacher is left unchanged after a failure.
        if (attacher != null && opts.width > 0 && opts.height > 0) {
            attacher.setImageSize(opts.width, opts.height);
        }
    }
}
