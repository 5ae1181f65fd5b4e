package com.youzan.splitfragment.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzan.meiyehd.R;
import com.youzan.splitfragment.SplitHost;
import com.youzan.splitfragment.ViewFinder;

import java.lang.reflect.Constructor;

import rx.subscriptions.CompositeSubscription;

/**
 * Part of the splitfragment stand-in (see {@link SplitHost}): the base of the app's pages.
 * <p>Its view is the layout that {@link #getLayoutId()} (or getLayoutResId / getLayoutRes) names
 * (none: an empty page), under an overlay that shows loading, empty and error states (a tap on the error state calls
 * {@link #onRetry()}). Once the view is made, the view hooks run (init, onInitialize, initFragment, initArguments,
 * beforeInitViews, initViewModel(s), initTitleBar, initView, initViews, setupView, initViewEvents,
 * initListener(s), initClickListeners, bindClickListeners, initContent, initViewData,
 * onViewInitialized, afterInitView, onPostViewCreated), then the data hooks (initData, onInitData,
 * loadData, onLoadData), and {@link #onLazyLoad()} the first time the page is shown. The page around
 * it is reached through {@link #getSplitHost()} and its other names.</p>
 */
public class BaseSplitFragment extends Fragment {
    private ViewFinder viewFinder;
    private SplitHost splitHost;
    private Bundle args;
    private CompositeSubscription subscriptions;
    private FrameLayout stateLayer;
    private boolean lazyLoaded;

    /* ---------------- layout and hooks ---------------- */

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getLayoutRes() {
        return 0;
    }

    private int layout() {
        int id = getLayoutId();
        if (id == 0) id = getLayoutResId();
        if (id == 0) id = getLayoutRes();
        return id;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout page = new FrameLayout(inflater.getContext());
        int layout = layout();
        if (layout != 0) {
            View content = inflater.inflate(layout, page, false);
            page.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return page;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewFinder = new ViewFinder(view);
        init();
        onInitialize();
        initFragment();
        initArguments();
        beforeInitViews();
        initViewModel();
        initViewModels();
        initTitleBar();
        initView();
        initViews();
        setupView();
        initViewEvents();
        initListener();
        initListeners();
        initClickListeners();
        bindClickListeners();
        initContent();
        initViewData();
        onViewInitialized();
        afterInitView();
        onPostViewCreated();
        initData();
        onInitData();
        loadData();
        onLoadData();
        if (getUserVisibleHint() && !isHidden()) {
            lazyLoad();
        }
    }

    protected void init() {
    }

    protected void onInitialize() {
    }

    protected void initFragment() {
    }

    protected void initArguments() {
    }

    protected void beforeInitViews() {
    }

    protected void initTitleBar() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void setupView() {
    }

    protected void initViewModel() {
    }

    protected void initViewModels() {
    }

    protected void initViewEvents() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void initClickListeners() {
    }

    protected void bindClickListeners() {
    }

    protected void initContent() {
    }

    protected void initViewData() {
    }

    protected void onViewInitialized() {
    }

    protected void afterInitView() {
    }

    protected void onPostViewCreated() {
    }

    protected void initData() {
    }

    protected void onInitData() {
    }

    protected void loadData() {
    }

    protected void onLoadData() {
    }

    /** The first time the page is shown with its view made. */
    protected void onLazyLoad() {
    }

    private void lazyLoad() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /* ---------------- visibility ---------------- */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) visibilityChanged(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getView() != null) visibilityChanged(!hidden);
    }

    private void visibilityChanged(boolean visible) {
        onVisibleChanged(visible);
        onVisibilityChanged(visible);
        onTopChanged(visible);
        if (visible) {
            onPageShow();
            boolean shownBefore = lazyLoaded;
            lazyLoad();
            onShowChanged(shownBefore);
        }
    }

    /** The page is shown; {@code isReSubmit}: it was shown before (shown again, e.g. back from a page above it). */
    public void onShowChanged(boolean isReSubmit) {
    }

    protected void onVisibleChanged(boolean isVisibleToUser) {
    }

    protected void onVisibilityChanged(boolean isVisibleToUser) {
    }

    protected void onTopChanged(boolean isTop) {
    }

    protected void onPageShow() {
    }

    /* ---------------- views ---------------- */

    public ViewFinder getViewFinder() {
        return viewFinder;
    }

    public ViewFinder getViewHelper() {
        return viewFinder;
    }

    public ViewFinder getViewHolder() {
        return viewFinder;
    }

    /* ---------------- the page around ---------------- */

    public SplitHost getSplitHost() {
        if (splitHost == null) splitHost = new SplitHost(this);
        return splitHost;
    }

    public SplitHost getNavigator() {
        return getSplitHost();
    }

    /** The page's columns as panels, for a master page that shows its entries' pages beside it (showPanel). */
    public SplitHost getPanelManager() {
        return getSplitHost();
    }

    public SplitHost getSplitController() {
        return getSplitHost();
    }

    public SplitHost getSplitManager() {
        return getSplitHost();
    }

    public SplitHost getSplitContainer() {
        return getSplitHost();
    }

    public SplitHost getFragmentHelper() {
        return getSplitHost();
    }

    public SplitHost getSplitFragmentManager() {
        return getSplitHost();
    }

    public SplitHost getSplitNavigator() {
        return getSplitHost();
    }

    public SplitHost splitNavigator() {
        return getSplitHost();
    }

    public SplitHost getSplitHelper() {
        return getSplitHost();
    }

    public SplitHost getCallback() {
        return getSplitHost();
    }

    public SplitHost getHostNavigator() {
        return getSplitHost();
    }

    /** Works on this fragment's own containers first (named container ids), else on the page's. */
    public SplitHost getChildNavigator() {
        return getSplitHost();
    }

    /** The container page this fragment is shown in, or null in an activity. */
    public SplitFragmentContainer getParentContainer() {
        for (Fragment p = getParentFragment(); p != null; p = p.getParentFragment()) {
            if (p instanceof SplitFragmentContainer) return (SplitFragmentContainer) p;
        }
        return null;
    }

    /* ---------------- arguments ---------------- */

    /** The arguments, never null. */
    public Bundle getArgs() {
        if (args == null) {
            args = getArguments() != null ? getArguments() : new Bundle();
        }
        return args;
    }

    /** Arguments given after the fragment was made (its own arguments are fixed once it is added). */
    public void setArgs(Bundle args) {
        this.args = args;
        if (!isStateSaved() && !isAdded()) {
            setArguments(args);
        }
    }

    public Bundle getPageArguments() {
        return getArgs();
    }

    public Bundle getSafeArguments() {
        return getArgs();
    }

    public Bundle safeArguments() {
        return getArgs();
    }

    public Bundle getArgumentsBundle() {
        return getArgs();
    }

    public Bundle requireArgs() {
        return getArgs();
    }

    public Bundle getMasterArguments() {
        return getArgs();
    }

    public Bundle getDetailArguments() {
        return getArgs();
    }

    public Bundle getPageBundle() {
        return getArgs();
    }

    public Bundle pageParams() {
        return getArgs();
    }

    /* ---------------- view models and subscriptions ---------------- */

    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return ViewModelProviders.of(this, factory(requireActivity())).get(modelClass);
    }

    public <T extends ViewModel> T obtainViewModel(Class<T> modelClass) {
        return getViewModel(modelClass);
    }

    public <T extends ViewModel> T obtainViewModel(Class<T> modelClass, FragmentActivity activity) {
        return ViewModelProviders.of(activity, factory(activity)).get(modelClass);
    }

    public <T extends ViewModel> T getFragmentViewModel(Class<T> modelClass, Fragment owner) {
        return ViewModelProviders.of(owner, factory(requireActivity())).get(modelClass);
    }

    public <T extends ViewModel> T obtainSharedViewModel(Class<T> modelClass, Fragment owner) {
        return getFragmentViewModel(modelClass, owner);
    }

    public <T extends ViewModel> T viewModelOf(Class<T> modelClass, Fragment owner) {
        return getFragmentViewModel(modelClass, owner);
    }

    /**
     * Makes a view model with the page's activity when it has a constructor taking it (the app's
     * view models take their Activity), else with the application, else with none.
     */
    private static ViewModelProvider.Factory factory(final Activity activity) {
        return new ViewModelProvider.NewInstanceFactory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                for (Object arg : new Object[]{activity, activity.getApplication()}) {
                    for (Constructor<?> constructor : modelClass.getConstructors()) {
                        Class<?>[] params = constructor.getParameterTypes();
                        if (params.length == 1 && params[0].isInstance(arg)) {
                            try {
                                return modelClass.cast(constructor.newInstance(arg));
                            } catch (ReflectiveOperationException e) {
                                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                            }
                        }
                    }
                }
                return super.create(modelClass);
            }
        };
    }

    /** Subscriptions that end with the view. */
    /** Runs the action on each tap of the view, at most once a second; ends with the view. */
    protected void bindClick(View view, rx.functions.Action1<Object> action) {
        getCompositeSubscription().add(com.jakewharton.rxbinding.view.RxView.clicks(view)
                .throttleFirst(1, java.util.concurrent.TimeUnit.SECONDS)
                .subscribe(action));
    }

    public CompositeSubscription getCompositeSubscription() {
        if (subscriptions == null || subscriptions.isUnsubscribed()) subscriptions = new CompositeSubscription();
        return subscriptions;
    }

    public CompositeSubscription getSubscriptions() {
        return getCompositeSubscription();
    }

    public CompositeSubscription subscriptions() {
        return getCompositeSubscription();
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    /** When the view goes: let go of what the page holds. */
    protected void release() {
    }

    @Override
    public void onDestroyView() {
        release();
        if (subscriptions != null) subscriptions.clear();
        stateLayer = null;
        super.onDestroyView();
    }

    /* ---------------- states ---------------- */

    /** Called when the error state is tapped. */
    protected void onRetry() {
    }

    /** Called when the error state is tapped, after {@link #onRetry()}. */
    protected void onReload() {
    }

    protected void onNetworkError() {
    }

    private FrameLayout stateLayer() {
        View view = getView();
        if (stateLayer == null && view instanceof FrameLayout) {
            stateLayer = new FrameLayout(view.getContext());
            stateLayer.setClickable(true);
            ((FrameLayout) view).addView(stateLayer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return stateLayer;
    }

    /** Shows a state over the page: a progress, or a message (with an icon) that may retry. */
    private void showState(boolean progress, int iconRes, CharSequence text, boolean retry) {
        showState(progress, iconRes, text, retry, null);
    }

    /** A state that retries taps reload through the given action, else through onRetry() and onReload(). */
    private void showState(boolean progress, int iconRes, CharSequence text, boolean retry, final Runnable reload) {
        FrameLayout layer = stateLayer();
        if (layer == null) return;
        layer.removeAllViews();
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (progress) {
            layer.addView(new ProgressBar(layer.getContext()), center);
        } else {
            TextView message = new TextView(layer.getContext());
            message.setGravity(Gravity.CENTER);
            message.setText(text);
            if (iconRes != 0) message.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            if (retry) {
                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideStates();
                        if (reload != null) {
                            reload.run();
                        } else {
                            onRetry();
                            onReload();
                        }
                    }
                });
            }
            layer.addView(message, center);
        }
        layer.setVisibility(View.VISIBLE);
        layer.bringToFront();
    }

    private void hideStates() {
        if (stateLayer != null) {
            stateLayer.removeAllViews();
            stateLayer.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        showState(true, 0, null, false);
    }

    public void hideLoading() {
        hideStates();
    }

    public void showContent() {
        hideStates();
    }

    public void showContentView() {
        hideStates();
    }

    /** The page's error hook (pages override it, often to call {@link #showErrorView()}): the error state. */
    public void showError() {
        showErrorView();
    }

    /** Shows the error state; a tap retries. */
    public void showErrorView() {
        showState(false, 0, getString(R.string.split_load_error), true);
    }

    public void showNetworkError() {
        showState(false, 0, getString(R.string.split_network_error), true);
    }

    public void showNetErrorWithMargin() {
        showNetworkError();
    }

    public void showEmptyView() {
        showState(false, 0, getString(R.string.split_no_data), false);
    }

    public void showEmptyView(int iconRes, int textRes) {
        showState(false, iconRes, getString(textRes), false);
    }

    public void hideEmptyView() {
        hideStates();
    }

    public void showEmptyState() {
        showEmptyView();
    }

    /** The part of the page that failed to load gives way to the retry state. */
    /** As {@link #showReloadView(View)}, a tap on the retry state running the reload. */
    public void showReloadView(View target, Runnable reload) {
        if (target != null) target.setVisibility(View.INVISIBLE);
        showState(false, 0, getString(R.string.split_network_error), true, reload);
    }

    public void showReloadView(View target) {
        if (target != null) target.setVisibility(View.INVISIBLE);
        showNetworkError();
    }

    public void hideReloadView(View target) {
        if (target != null) target.setVisibility(View.VISIBLE);
        hideStates();
    }

    public void hideReloadViewOnly(View target) {
        hideStates();
    }

    /* ---------------- the AndroidX names the app's Kotlin pages call ---------------- */

    /** The arguments; throws when none were given. */
    public Bundle requireArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this + " has no arguments");
        }
        return arguments;
    }

    /** The view; throws before onCreateView and after onDestroyView. */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    /* ---------------- more names of the page around ---------------- */

    public SplitHost splitHost() {
        return getSplitHost();
    }

    public SplitHost navigator() {
        return getSplitHost();
    }

    public SplitHost getPageContainer() {
        return getSplitHost();
    }

    public SplitHost getFinder() {
        return getSplitHost();
    }

    public SplitHost getContainer() {
        return getSplitHost();
    }

    public SplitHost getFragmentContainer() {
        return getSplitHost();
    }

    /** Goes back in the page around, closing it when nothing is left. */
    public void finishFragment() {
        getSplitHost().back(null);
    }

    /* ---------------- more state names ---------------- */

    public void dimiss() {
        hideLoading();
    }

    public void showRetryView() {
        showNetworkError();
    }

    /** Shows the error state with an icon and a message; a tap retries. */
    public void showError(int iconRes, CharSequence text) {
        showState(false, iconRes, text, true);
    }

    /* ---------------- names the goods and income pages call ---------------- */

    public String getResString(int resId) {
        return getString(resId);
    }

    public String getResString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public android.support.v4.app.FragmentActivity getHostActivity() {
        return getActivity();
    }

    public android.content.Context getHostContext() {
        return getContext();
    }

    public android.support.v4.app.FragmentManager getHostFragmentManager() {
        return getFragmentManager();
    }

    public void startIntent(android.content.Intent intent) {
        startActivity(intent);
    }

    public Bundle getArgumentBundle() {
        return getArgs();
    }

    /** The navigator of the page (slots, details and dialogs are the same navigator here). */
    public SplitHost getFragmentNavigator() {
        return getSplitHost();
    }

    public SplitHost getDetailHost() {
        return getSplitHost();
    }

    public SplitHost getDialogActivity() {
        return getSplitHost();
    }

    public void popFragment() {
        getSplitHost().back(null);
    }

    public void closeSelf() {
        getSplitHost().back(null);
    }

    public void showLoading(boolean show) {
        if (show) showLoading(); else hideLoading();
    }

    public void showEmptyLayout() {
        showEmptyView();
    }

    public void showLoadFailed() {
        showErrorView();
    }
}
