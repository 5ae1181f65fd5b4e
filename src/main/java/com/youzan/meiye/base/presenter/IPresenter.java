package com.youzan.meiye.base.presenter;

import android.support.annotation.NonNull;

/**
 * A presenter bound to one view: attach once the view exists, detach when it goes, which also
 * ends the presenter's pending requests.
 */
public interface IPresenter {

    void attach(@NonNull IView view);

    /**
     * Pairs with attach; call it once the view goes.
     */
    void detach();
}
