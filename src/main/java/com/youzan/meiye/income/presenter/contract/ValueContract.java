package com.youzan.meiye.income.presenter.contract;

import android.content.Context;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.ValueEntity;

import java.util.List;

public interface ValueContract {
    interface Presenter extends IPresenter {}

    interface View extends IView {
        /** The screen's context, for the requests' dialogs and toasts. */
        Context getContext();

        /** Shows or hides the screen's loading state. */
        default void setLoading(boolean loading) {
        }

        /**
         * When refresh is true the view discards rows it already shows, otherwise it appends the
         * list to them.
         */
        void showValues(List<ValueEntity> list, boolean refresh);

        void setLoadMoreEnabled(boolean hasMore);

        /** The page failed; a list that does not say so just ends its loading. */
        default void onLoadError() {
            onLoadComplete();
        }

        /** A page has arrived (the all-records list ends its refresh here). */
        default void onLoadComplete() {
        }

        /** Whether the first page holds any record. */
        default void onDataResult(boolean hasData) {
        }

        /** Whether a further page exists. */
        default void onHasMore(boolean hasMore) {
        }
    }
}
