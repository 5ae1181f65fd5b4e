/*
 * A base for presenters that hold their view through a weak reference and get ViewModels and a
 * LifecycleOwner from that view. attach stores the view and then calls onViewAttached, so
 * subclasses can start work there with the view already reachable. detach drops it.
 * createViewModel and getLifecycleOwner work only while a view is attached and not yet collected;
 * otherwise they throw IllegalArgumentException.
 */
package com.youzan.meiye.business.pay.mvp

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.R
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class BasePresenter<V : IView> : IPresenter {
    /**
     * The reference is weak so that the presenter does not keep the view alive. It is null before
     * attach and after detach, and get() may return null once the view is collected.
     */
    private var viewRef: Reference<V>? = null

    @Suppress("UNCHECKED_CAST")
    override fun attach(view: IView) {
        // The cast is unchecked, since V is erased, so no type check happens here.
        this.viewRef = WeakReference<V>(view as V)
        onViewAttached()
    }

    override fun detach() {
        viewRef?.clear()
        viewRef = null
    }

    protected fun getView(): V? {
        return viewRef?.get()
    }

    abstract fun onViewAttached()

    protected fun <T : ViewModel> createViewModel(modelClass: Class<T>): T {
        val view = getView() ?: throw IllegalArgumentException(AppHolder.getInstance().context.getString(R.string.base_presenter_error))
        if (view is Fragment) {
            // The ViewModel is scoped to the fragment but built by a factory given the host
            // activity. That activity must be non-null, so the fragment must be attached.
            val viewModel = ViewModelProviders.of(view, BaseViewModel.ActivityViewModelFactory(
                    view.activity!!)).get(modelClass)
            return viewModel
        } else if (view is FragmentActivity) {
            val viewModel = ViewModelProviders.of(view, BaseViewModel.ActivityViewModelFactory(
                    view)).get(modelClass)
            return viewModel
        } else
            throw IllegalArgumentException(AppHolder.getInstance().context.getString(R.string.base_presenter_error))
    }

    protected fun getLifecycleOwner(): LifecycleOwner? {
        val view = getView() ?: throw IllegalArgumentException(AppHolder.getInstance().context.getString(R.string.base_presenter_error))
        // The view must implement LifecycleOwner; any other view makes this throw rather than
        // return null.
        if (view is LifecycleOwner)
            return view
        else throw IllegalArgumentException(AppHolder.getInstance().context.getString(R.string.base_presenter_error))
    }
}
