package com.youzan.meiye.income.presenter.contract;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.WithdrawEntity;

import java.util.List;

public interface WithdrawContract {

    interface Presenter extends IPresenter {}

    interface View extends IView {
        /**
         * When refresh is true the view discards rows it already shows, otherwise it appends the
         * list to them.
         */
        void showWithdraws(List<WithdrawEntity> list, boolean refresh);

        void setLoadMoreEnabled(boolean hasMore);

        void onLoadError();
    }
}
