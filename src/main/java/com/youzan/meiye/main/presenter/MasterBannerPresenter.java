package com.youzan.meiye.main.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;

/**
 * The older home panel's banner presenter. The panel makes it, attaches it and asks it to
 * refresh with the notice; the panel has no banner view and takes no banner result (it implements
 * no banner callback), so there is nothing for a refresh to load or show.
 */
public class MasterBannerPresenter implements IPresenter {

    /**
     * This presenter holds no view, so attach and detach have nothing to keep or release.
     */
    @Override
    public void attach(@NonNull IView view) {
    }

    @Override
    public void detach() {
    }

    /** The panel has no banner to fill: nothing is asked. */
    public void refresh() {
    }
}
