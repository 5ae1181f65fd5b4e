/*
 * Base fragment paired with a presenter that the subclass builds. The presenter is created in
 * onCreate, attached to this fragment as its view in onCreateView, and detached in onDestroy.
 */
package com.youzan.meiye.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;

public abstract class MvpFragment<T extends IPresenter> extends BaseFragment implements IView {

    private T presenter;

    private rx.subscriptions.CompositeSubscription subscriptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created in onCreate, which has to run before this point, or attach is
        // skipped.
        if (presenter != null) {
            presenter.attach(this);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    /**
     * Null is allowed; the null checks then skip both attach and detach.
     */
    protected abstract T createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the presenter is still attached while the base fragment
        // tears down.
        if (presenter != null) {
            presenter.detach();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
