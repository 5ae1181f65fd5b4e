/*
 * Pairs a presenter type with a view that can show one found member or an empty state and that
 * supplies the Context used for the request's progress display.
 */
package com.youzan.meiye.subscribe.presenter.contract;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.memberapi.model.MemberListEntity;

public interface MemberSearchContract {

    interface MemberSearchPresenter extends IPresenter {
    }

    interface MemberSearchView extends IView {
        void showMember(MemberListEntity member);

        android.content.Context getContext();

        void showEmpty();
    }
}
