package com.youzan.meiye.income.presenter.contract;

import android.content.Context;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.WithdrawEntity;

import java.util.List;

public interface WithdrawContract {

    interface Presenter extends IPresenter {}

    interface View extends IView {
        /** The screen's context, for the requests' dialogs and toasts. */
        Context getContext();

        /** Shows or hides the screen's loading state. */
        void setLoading(boolean loading);

        /**
         * When refresh is true the view discards rows it already shows, otherwise it appends the
         * list to them.
         */
        void showWithdraws(List<WithdrawEntity> list, boolean refresh);

        void setLoadMoreEnabled(boolean hasMore);

        void onLoadError();
    }

    /** The withdraw form: submitting, done, and the states of its page. */
    interface WithdrawView extends IView {
        void onSubmitting();

        void onWithdrawSuccess();

        void onLoadError();

        void setLoading(boolean isLoading);

        void onDataLoaded(Object o);

        void onEmpty();

        void onHide();

        void onShowEmpty();
    }
}
