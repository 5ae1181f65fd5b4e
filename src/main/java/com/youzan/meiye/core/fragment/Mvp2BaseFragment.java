package com.youzan.meiye.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A page that keeps its presenters in its own fields: it makes them in its presenter hook
 * (initPresenter, initPresenters, createPresenter, createPresenters or setupPresenter) when it is
 * created. A page marked {@link AutoLifePresenterClass} has the fields marked
 * {@link AutoLifePresenter} attached to it then, and those it sets in its view hooks once they have
 * run, and detached when it goes; other pages attach their presenters themselves.
 */
public abstract class Mvp2BaseFragment extends BaseSplitFragment implements IView {

    private final List<IPresenter> lifePresenters = new ArrayList<>();

    protected void initPresenter() {
    }

    protected void initPresenters() {
    }

    protected void createPresenter() {
    }

    protected void createPresenters() {
    }

    protected void setupPresenter() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All five hooks run, always in this order, and any of them may set presenter fields.
        initPresenter();
        initPresenters();
        createPresenter();
        createPresenters();
        setupPresenter();
        // Attaches the presenters set by the hooks above; the second attach after the view hooks
        // picks up those set later.
        attachLifePresenters();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenters already attached are skipped, so running twice never attaches one twice.
        attachLifePresenters();
    }

    private void attachLifePresenters() {
        Class<?> type = getClass();
        // Walks from the concrete class up, stopping at Mvp2BaseFragment. Fields are read only in
        // classes that themselves carry AutoLifePresenterClass.
        while (type != null && type != Mvp2BaseFragment.class) {
            if (type.isAnnotationPresent(AutoLifePresenterClass.class)) {
                for (Field field : type.getDeclaredFields()) {
                    if (!field.isAnnotationPresent(AutoLifePresenter.class)
                            || !IPresenter.class.isAssignableFrom(field.getType())) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        IPresenter presenter = (IPresenter) field.get(this);
                        // contains uses equals, so a presenter equal to one already attached is
                        // not attached again.
                        if (presenter != null && !lifePresenters.contains(presenter)) {
                            presenter.attach(this);
                            lifePresenters.add(presenter);
                        }
                    } catch (IllegalAccessException e) {
                        // Rethrown unchecked, so a field that cannot be read stops the page at
                        // once.
                        throw new IllegalStateException(field + " is not reachable", e);
                    }
                }
            }
            type = type.getSuperclass();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached in attach order; clearing the list lets a later create attach afresh.
        for (IPresenter presenter : lifePresenters) {
            presenter.detach();
        }
        lifePresenters.clear();
    }
}
