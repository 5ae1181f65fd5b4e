package com.youzan.meiye.income.presenter.contract;

import android.content.Context;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.core.model.income.ShopCertStatus;

/**
 * The asset overview and the shop's certification, for the income menu, its sum detail, the
 * withdraw menu and the verify result. Screens of the overview (loadIncomeAsset) get
 * showIncomeAsset/onIncomeAssetFailed; screens of the sum (loadAsset) get showAsset, onEmpty and
 * onLoadError with setLoading around the request; both get the certification.
 */
public interface IncomeContract {

    interface Presenter extends IPresenter {
    }

    /**
     * The defaults do nothing, so each screen overrides only the callbacks of the loads it uses.
     * getContext backs the certification's progress dialog.
     */
    interface IncomeView extends IView {
        Context getContext();

        /**
         * Abstract, so every screen has to handle the certification.
         */
        void showShopCertStatus(ShopCertStatus shopCertStatus);

        default void showError(boolean isError) {
        }

        default void showIncomeAsset(IncomeAssetEntity incomeAssetEntity) {
        }

        default void onIncomeAssetFailed() {
        }

        default void onShopCertStatusFailed() {
        }

        default void showAsset(IncomeAssetEntity assetEntity) {
        }

        default void setLoading(boolean isLoading) {
        }

        default void onEmpty() {
        }

        default void onLoadError() {
        }
    }
}
