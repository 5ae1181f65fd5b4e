package com.youzan.meiye.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * A page with one presenter working for it. The page makes its presenter through the first of its
 * factory hooks that gives one (providePresenter, onCreatePresenter, newPresenter,
 * createPresenter) or through an override of {@link #getPresenter()}; the presenter is attached
 * to the page when the page is created, before its views and data hooks run, and detached when
 * the page goes. {@link #getPresenter()} then hands out the attached presenter (also under
 * getAttachedPresenter, currentPresenter and getCurrentPresenter).
 */
public abstract class MvpBaseFragment extends BaseSplitFragment implements IView {

    private IPresenter presenter;

    protected IPresenter providePresenter() {
        return null;
    }

    protected IPresenter onCreatePresenter() {
        return null;
    }

    protected IPresenter newPresenter() {
        return null;
    }

    protected IPresenter createPresenter() {
        return null;
    }

    private IPresenter makePresenter() {
        // The first hook to return non-null wins, and later hooks are not called.
        IPresenter made = providePresenter();
        if (made == null) {
            made = onCreatePresenter();
        }
        if (made == null) {
            made = newPresenter();
        }
        if (made == null) {
            made = createPresenter();
        }
        return made;
    }

    /** The page's presenter, made on the first call. */
    protected IPresenter getPresenter() {
        if (presenter == null) {
            // A null result is not cached, so the hooks are asked again on every call until one
            // gives a presenter.
            presenter = makePresenter();
        }
        return presenter;
    }

    protected IPresenter getAttachedPresenter() {
        // Null before onCreate unless getPresenter was called earlier; the same holds for the two
        // aliases below.
        return presenter;
    }

    protected IPresenter currentPresenter() {
        return presenter;
    }

    protected IPresenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through getPresenter, so an override of it supplies the attached presenter and the
        // aliases return it.
        presenter = getPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is kept after detach, so getPresenter afterwards returns the detached
        // presenter.
        if (presenter != null) {
            presenter.detach();
        }
    }
}
