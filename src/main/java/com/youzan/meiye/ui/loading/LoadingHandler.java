package com.youzan.meiye.ui.loading;

import android.app.Activity;

/**
 * The loading spinner under the name the goods presenters take; it is a {@link LoadingDialog}.
 */
public class LoadingHandler extends LoadingDialog {

    /**
     * Same arguments as LoadingDialog; it adds no behaviour.
     */
    public LoadingHandler(Activity activity, String message, boolean cancelable) {
        super(activity, message, cancelable);
    }
}
