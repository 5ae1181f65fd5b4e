package com.youzan.meiye.income.presenter.contract;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.WithdrawEntity;

import java.util.List;

/**
 * The shop's past withdrawals, a page of 20 at a time.
 */
public interface WithdrawRecordContract {

    interface Presenter extends IPresenter {
    }

    interface WithdrawRecordView extends IView {
        /** A page of records: the first page replaces those shown (isRefresh), later ones add to them. */
        void showRecords(List<WithdrawEntity> list, boolean isRefresh);

        /** The first page came back empty (hasData false). */
        void onLoadEmpty(boolean hasData);

        /** Whether pages past those loaded exist. */
        void setLoadingMore(boolean status);

        /** The request failed: the page offers to load again. */
        void reloadData();

        /**
         * Called on every response and on failure.
         */
        void hideLoading();

        /**
         * Called only when a response arrives. A failure does not call it.
         */
        void finishRefresh();
    }
}
