/*
 * Declares the view and presenter interfaces for region loading. The presenter uses the view's
 * Context for resources and the network subscriber, and hands it a RegionEntity through
 * showRegions.
 */
package com.youzan.meiye.core.area.region.contract;

import android.content.Context;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.commonapi.model.RegionEntity;

public interface RegionContract {

    interface RegionViewContract extends IView {

        Context getContext();

        void onLoadingChanged(boolean isLoading);

        void showRegions(RegionEntity regions);
    }

    interface RegionPresenterContract extends IPresenter{
    }
}
