/*
 * Base activity that pairs itself with a presenter: a subclass creates it in createPresenter, and
 * the base attaches it as its view on creation and detaches it on destroy.
 */
package com.youzan.meiye.core.activity;

import android.os.Bundle;

import com.youzan.meiye.base.activity.BaseActivity;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;

public abstract class MvpBaseActivity<T extends IPresenter> extends BaseActivity implements IView {
    private T presenter;
    private rx.subscriptions.CompositeSubscription subscriptions;

    protected abstract T createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created and attached before super.onCreate, so it is already set up for
        // anything the base class runs during creation. A null presenter is allowed and skipped.
        presenter = createPresenter();
        if (presenter != null){
            presenter.attach(this);
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Detaches only after the base class has finished its own teardown.
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        if(subscriptions != null)
            subscriptions.unsubscribe();
    }
}
