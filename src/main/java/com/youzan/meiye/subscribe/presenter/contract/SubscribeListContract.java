/*
 * Defines the calls the paged list presenter makes on its view: showList with a refresh flag that
 * is true for page 1 (replace rather than append), setHasMore, setLoading and showError.
 */
package com.youzan.meiye.subscribe.presenter.contract;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity;

import java.util.List;

public interface SubscribeListContract {

    interface SubscribeListPresenter extends IPresenter {
    }

    interface SubscribeListView extends IView {
        void showList(List<SubscribeEntity> list, boolean refresh);

        void showError();

        void setLoading(boolean loading);

        void setHasMore(boolean hasMore);
    }
}
