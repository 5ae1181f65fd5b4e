package com.youzan.meiye.core.area.region.contract;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.commonapi.model.RegionEntity;

/**
 * Pairs the region view and presenter so each side depends only on these interfaces.
 */
public interface RegionContract {

    interface RegionViewContract extends IView {

        /**
         * Receives entities that come from the cache, the raw resource, or the network.
         */
        void showRegions(RegionEntity regions);
    }

    interface RegionPresenterContract extends IPresenter{
    }
}
