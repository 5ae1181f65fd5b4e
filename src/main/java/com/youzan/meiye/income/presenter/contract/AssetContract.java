package com.youzan.meiye.income.presenter.contract;

import android.content.Context;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;

public interface AssetContract {
    interface Presenter extends IPresenter {}

    interface View extends IView {
        /** The screen's context, for the requests' dialogs and toasts. */
        Context getContext();

        /** Shows or hides the screen's loading state. */
        void setLoading(boolean loading);


        /**
         * Called with the loaded asset summary; onLoadError is the only failure signal this view
         * receives.
         */
        void showAsset(IncomeAssetEntity entity);

        void onLoadError();
    }
}
