/*
 * Every subclass screen is built inside a shared frame layout that holds a content stub, a loading
 * view and an error view. onCreateView runs initPreInflate and inflates the frame. onViewCreated
 * then inflates the subclass layout into the stub, wires the error view, and calls initViews and
 * then initData. The show and hide helpers switch between the loading and error views, and the
 * margin variant pushes the error view below the theme's action bar height. Extension functions
 * add a reload view beside any view and throttle clicks, keeping their state in view tags rather
 * than fields.
 */
package com.youzan.meiye.base.fragment

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.youzan.meiye.base.R
import com.youzan.meiye.base.ViewFinder
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.view.DrawableCenterTextView
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zanlog.ZanLog
import java.util.concurrent.TimeUnit

/**
 * Base class of fragment.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Reads the runtime class, so each subclass logs under its own simple name.
     */
    protected val logTag: String = this::class.java.simpleName

    /**
     * getCompositeSubscription creates this on first use, and onDestroyView sets it back to null,
     * so each new view gets a fresh instance.
     */
    private var compositeSubscription: rx.subscriptions.CompositeSubscription? = null

    /**
     * Zero means not measured yet; if the theme has no actionBarSize it stays zero and the lookup
     * repeats on every call.
     */
    private var actionBarHeight: Int = 0

    /**
     * Set on every onCreateView and wraps the frame root, so reading it before the first
     * onCreateView throws.
     */
    protected lateinit var mViewFinder: ViewFinder
        private set

    /**
     * Initialized view before onCreateView
     */
    protected abstract fun initPreInflate()

    /**
     * Configure the view to screen
     */
    protected abstract fun initViews()

    /**
     * Get data for the view
     */
    protected abstract fun initData()


    /**
     * Returns a layout id to create a view
     *
     * @return layout resource id, if you don't need to show other views, return 0 instead.
     */
    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    /**
     * The returned root is always the shared frame, not the subclass layout; attachToRoot is false
     * because the fragment manager attaches the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initPreInflate()
        val view = inflater.inflate(R.layout.fragment_abs_base, container, false)
        mViewFinder = ViewFinder(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An id of zero or less skips the stub and leaves only the loading and error views.
        // setLayoutResource must come before inflate, because an inflated stub leaves the
        // hierarchy.
        if (getLayoutResId() > 0) {
            this.view!!.findViewById<ViewStub>(R.id.view_base_fragment_stub_content).setLayoutResource(getLayoutResId())
            this.view!!.findViewById<ViewStub>(R.id.view_base_fragment_stub_content).inflate()
        }
        this.view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error)
                .setOnClickListener {
                    onErrorRetry()
                }
        // Values of zero or less keep the frame layout's defaults; the text color is a color
        // resource id that ContextCompat resolves.
        if (getErrorBackgroundRes() > 0) {
            this.view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).setBackgroundResource(getErrorBackgroundRes())
        }
        if (getErrorTextColor() > 0) {
            this.view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).setTextColor(ContextCompat.getColor(requireContext(), getErrorTextColor()))
        }
        // initViews runs before initData so data loading can rely on views that are already
        // configured.
        initViews()
        initData()
    }

    /**
     * The model is scoped to this fragment, but the factory is built from the host activity, so
     * the fragment must be attached.
     */
    protected fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        return ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(modelClass)
    }

    /**
     * Scoping to another fragment lets several fragments share one model instance.
     */
    protected fun <T : ViewModel> getFragmentViewModel(modelClass: Class<T>, fragment: Fragment): T {
        return ViewModelProviders.of(fragment, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(modelClass)
    }

    protected fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>, activity: FragmentActivity): T {
        return ViewModelProviders.of(activity, BaseViewModel.ActivityViewModelFactory(activity)).get(modelClass)
    }

    protected open fun showNetError() {
        showErrorView(R.mipmap.base_error_net,
                getString(R.string.base_back_activity_reload_tip))
    }

    /**
     * Uses view!!, so callers may only use it while the fragment's view exists.
     */
    protected open fun showErrorView(iconRes: Int, errorText: String) {
        view!!.findViewById<View>(R.id.view_base_fragment_loading).visibility = View.GONE
        view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).visibility = View.VISIBLE
        view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).text = errorText
        view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).setTopDrawable(iconRes)
    }

    /**
     * Does nothing by default; the error view's click listener calls it, and subclasses override
     * it to reload.
     */
    protected open fun onErrorRetry() {

    }

    protected open fun showNetErrorWithMargin() {
        showErrorWithMargin(R.mipmap.base_error_net,
                getString(R.string.base_back_activity_reload_tip))
    }

    /**
     * The cast requires the error view's parent in the frame layout to be a RelativeLayout. The
     * top margin remains set for later showErrorView calls, which never reset it.
     */
    protected open fun showErrorWithMargin(iconRes: Int, errorText: String) {
        val margin = measureActionBarHeight()
        view!!.findViewById<View>(R.id.view_base_fragment_loading).visibility = View.GONE
        val errorLayoutParams = view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).layoutParams as RelativeLayout.LayoutParams
        errorLayoutParams.setMargins(0, margin, 0, 0)
        view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).layoutParams = errorLayoutParams
        view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).visibility = View.VISIBLE
        view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).text = errorText
        view!!.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error).setTopDrawable(iconRes)
    }

    /**
     * @return error text color res
     */
    protected open fun getErrorTextColor(): Int {
        return 0
    }

    /**
     * @return error text background res
     */
    protected open fun getErrorBackgroundRes(): Int {
        return 0
    }


    /**
     * The ?. calls make these do nothing when there is no view.
     */
    protected open fun showLoading() {
        view?.findViewById<View>(R.id.view_base_fragment_loading)?.visibility = View.VISIBLE
        view?.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error)?.visibility = View.GONE
    }


    protected open fun hideLoading() {
        view?.findViewById<View>(R.id.view_base_fragment_loading)?.visibility = View.GONE
        view?.findViewById<DrawableCenterTextView>(R.id.view_base_fragment_error)?.visibility = View.GONE
    }

    /**
     * throttleFirst passes the first click and drops further clicks for the next two seconds.
     */
    protected fun onDebouncedClick(view: View, action: rx.functions.Action1<Any>) {
        com.jakewharton.rxbinding.view.RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(action)
    }

    protected fun getCompositeSubscription(): rx.subscriptions.CompositeSubscription {
        if (compositeSubscription == null) {
            compositeSubscription = rx.subscriptions.CompositeSubscription()
        }
        return compositeSubscription!!
    }

    /**
     * Returns a new empty Bundle when there are no arguments; that Bundle is not stored, so writes
     * to it are lost.
     */
    protected fun getArgs(): Bundle {
        return arguments ?: Bundle()
    }


    override fun onResume() {
        super.onResume()
        context?.let {

        }
    }

    override fun onPause() {
        super.onPause()
        context?.let {

        }
    }

    /**
     * In RxJava 1, an unsubscribed CompositeSubscription immediately unsubscribes anything added
     * later, so nulling it makes the next getter call build a usable one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        compositeSubscription?.run {
            this.unsubscribe()
        }
        compositeSubscription = null
    }

    /**
     * For example, an action bar size of 56dp at density 3.0 converts to 168 px.
     */
    private fun measureActionBarHeight(): Int {
        if (actionBarHeight > 0) {
            return actionBarHeight
        }
        val typedValue = TypedValue()
        val context = requireContext()
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
        }
        return actionBarHeight
    }

    /**
     * Does nothing if the view already has a reload view in its tag. Otherwise the reload view is
     * inserted at this view's index with the same params object, so it takes this view's place:
     * with children [A, this, B], it goes in at index 1. In a LinearLayout this view becomes GONE
     * so it takes no space; elsewhere INVISIBLE keeps its bounds.
     */
    fun <T : View> T.showReloadView(reloadData: () -> Unit) {
        if (getReloadView(this) == null) {
            val parentView = this.parent
            if (parentView == null || parentView !is ViewGroup) {
                ZanLog.warn(logTag, "viewParent must be a ViewGroup")
                return
            }
            val reloadView = createReloadView { reloadData() }
            val viewIndex = parentView.indexOfChild(this)
            val viewLayoutParams = this.layoutParams
            if (viewLayoutParams == null) {
                parentView.addView(reloadView, viewIndex)
            } else {
                parentView.addView(reloadView, viewIndex, viewLayoutParams)
            }
            setReloadView(this, reloadView)
            if (parentView is LinearLayout) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Restores visibility, while hideReloadViewOnly leaves visibility for the caller to manage.
     */
    fun <T : View> T.hideReloadView() {
        this.hideReloadViewOnly()
        this.visibility = View.VISIBLE
    }

    /**
     * If the reload view is no longer a child, its index is -1 and nothing is removed, but the tag
     * is still cleared. When this view has no parent, the tag is kept.
     */
    fun <T : View> T.hideReloadViewOnly() {
        val parentView = this.parent
        if (getReloadView(this) != null && parentView != null && parentView is ViewGroup) {
            val reloadView = getReloadView(this)
            val reloadViewIndex = parentView.indexOfChild(reloadView)
            if (reloadViewIndex >= 0) {
                parentView.removeViewAt(reloadViewIndex)
            }
            setReloadView(this, null)
        }
    }

    /**
     * The reference is kept in a tag, so each view carries its own reload view without a map in
     * the fragment.
     */
    private fun <T : View> getReloadView(view: T): View? {
        return view.getTag(R.id.yz_base_reload_view) as View?
    }

    private fun <T : View> setReloadView(view: T, reloadView: View?) {
        view.setTag(R.id.yz_base_reload_view, reloadView)
    }

    private fun createReloadView(onRetry: () -> Unit): View {
        // The 16dp value is used both as the gap between the icon and the text and as the top and
        // bottom padding.
        val padding = DensityUtil.dp2px(requireContext(), 16.0)
        val tv = DrawableCenterTextView(requireContext())
        tv.setText(R.string.base_back_activity_reload_tip)
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.base_error_net, 0, 0)
        tv.compoundDrawablePadding = padding
        tv.setPadding(0, padding, 0, padding)
        tv.gravity = Gravity.CENTER_HORIZONTAL
        tv.setOnClickListener {
            onRetry()
        }
        return tv
    }

    fun <T : View> T.onYzClick(onClick: (T) -> Unit) {
        this.setOnClickListener {
            // The unchecked cast holds because the listener always receives the view it was set
            // on.
            onClick(it as T)
        }
    }

    fun <T : View> T.onYzClickWithTrigger(delay: Long = 600, onClick: (T) -> Unit) {
        // The delay is stored in a tag so checkClickTrigger can read it per view; it defaults to
        // 600 ms.
        setClickTriggerDelay(this, delay)
        this.setOnClickListener {
            if (checkClickTrigger(this)) {
                onClick(it as T)
            }
        }
    }

    private fun <T : View> getLastClickTime(view: T): Long {
        // Returns 0 when the view has never been clicked, so the first click passes for any
        // realistic delay.
        return view.getTag(R.id.yz_base_click_trigger_last_time) as Long? ?: 0L
    }

    private fun <T : View> setLastClickTime(view: T, time: Long) {
        view.setTag(R.id.yz_base_click_trigger_last_time, time)
    }

    private fun <T : View> getClickTriggerDelay(view: T): Long {
        // Returns -1 when no delay is set, which lets every click pass.
        return view.getTag(R.id.yz_base_click_trigger_delay) as Long? ?: -1
    }

    private fun <T : View> setClickTriggerDelay(view: T, delay: Long) {
        view.setTag(R.id.yz_base_click_trigger_delay, delay)
    }

    /**
     * The last click time is updated even for rejected clicks, so rapid taps keep extending the
     * block. With a delay of 600, clicks at t, t+400 and t+900 give: the first passes, the second
     * is rejected (400 < 600), and the third is rejected too (500 < 600).
     */
    private fun <T : View> checkClickTrigger(view: T): Boolean {
        val curClickTime = System.currentTimeMillis()
        val isValid = curClickTime - getLastClickTime(view) >= getClickTriggerDelay(view)
        setLastClickTime(view, curClickTime)
        return isValid
    }
}
