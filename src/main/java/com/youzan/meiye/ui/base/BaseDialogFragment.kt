/*
 * A base dialog fragment that sizes its window from the display and a few overridable settings,
 * hosts each subclass layout inside a shared shell layout, and adds an error view, a view lookup
 * cache, throttled clicks and show helpers. On creation it picks the no-title style. onCreateView
 * inflates the shell, and onViewCreated fills its ViewStub with getLayoutResId(), wires the error
 * view to onErrorClick and then calls initView. onStart applies the width and height ratios,
 * gravity, outside-touch flag and background, and onDestroyView empties the view cache. showDialog
 * replaces any fragment already tagged with the class simple name, and the lifecycle callbacks
 * also forward events to the SensorsData tracking helper.
 */
package com.youzan.meiye.ui.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.res.ResourcesCompat
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.FrameLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.view.DrawableCenterTextView
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.ui.R
import com.youzan.mobile.zanlog.ZanLog

import java.util.HashMap

/**
 * @description: base for [DialogFragment]
 * @see [DialogFragment]
 */
abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Used as the fragment tag in showDialog, as the log tag and in the requireView error message;
     * a subclass named FooDialog gets the tag "FooDialog".
     */
    val simpleName: String = this::class.java.simpleName
    /**
     * Zero means the height has not been resolved yet; getActionBarHeight keeps trying to resolve
     * it while this is not positive.
     */
    private var cachedActionBarHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is built, so the title area is never created; theme 0 lets
        // the style choose a default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        // If a subclass returns 0 for either ratio, the window keeps its default size and the
        // gravity, outside-touch and background settings below are skipped as well.
        if (dialog != null && getHeightRatio() > 0 && getWidthRatio() > 0) {
            val metrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
            // With a 1000 x 2000 pixel display and the default ratios 0.7 and 0.9, this gives 700
            // x 1800; toInt drops any fraction.
            dialog!!.window?.setLayout(
                    (metrics.widthPixels * getWidthRatio()).toInt(),
                    if (isHeightWrapContent()) ViewGroup.LayoutParams.WRAP_CONTENT else (metrics.heightPixels * getHeightRatio()).toInt()
            )
            // The attributes are read, changed and assigned back because assigning them is what
            // makes the window apply the new gravity.
            val attributes = dialog!!.window!!.attributes
            attributes.gravity = getGravity()
            dialog!!.window!!.attributes = attributes
            dialog!!.setCanceledOnTouchOutside(isCancelableOnTouchOutside())
            if (isBackgroundCleared()) {
                // Removing the window background leaves only the inflated layout's own background
                // visible.
                dialog!!.window!!.setBackgroundDrawable(null)
            }
        }
    }

    /**
     * 宽度占比
     *
     * 默认0.7
     * @return float 0~1
     */
    open fun getWidthRatio(): Float {
        return 0.7F
    }

    /**
     * 高度占比
     *
     * 默认0.9
     * @return float 0~1
     */
    open fun getHeightRatio(): Float {
        return 0.9F
    }

    /**
     * [WindowManager.LayoutParams.gravity]
     *
     * 默认为 [Gravity.CENTER]
     * @return gravity
     */
    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * 高度是否[ViewGroup.LayoutParams.WRAP_CONTENT]
     *
     * 默认为false
     * @return boolean
     */
    open fun isHeightWrapContent(): Boolean {
        return false
    }

    /**
     * 点击外侧是否[DialogFragment]消失
     *
     * 默认true
     * @return boolean
     */
    open fun isCancelableOnTouchOutside(): Boolean {
        return outCancel
    }

    /**
     * The value is read only in onStart, so a change made through setOutCancel while the dialog is
     * shown applies the next time onStart runs.
     */
    private var outCancel = true

    /**
     * 点击外侧是否消失，由[isCancelableOnTouchOutside]在[onStart]时应用
     */
    fun setOutCancel(cancel: Boolean) {
        outCancel = cancel
    }

    /**
     * 返回键是否关闭对话框
     */
    fun setBackCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    /**
     * 清空背景的计算逻辑
     *
     * 默认false
     * @return boolean
     */
    open fun isBackgroundCleared(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view; the
        // subclass content goes in later through the ViewStub.
        return LayoutInflater.from(context).inflate(R.layout.base_dialog_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A subclass that returns 0 gets only the shell layout with its error view.
        if (getLayoutResId() > 0) {
            // layoutResource has to be set before inflate(); inflating replaces the stub with the
            // content layout.
            view.findViewById<ViewStub>(R.id.view_stub_content)?.layoutResource = getLayoutResId()
            view.findViewById<ViewStub>(R.id.view_stub_content)?.inflate()
        }
        findView<DrawableCenterTextView>(R.id.base_dialog_fragment_error)?.setOnClickListener {
            onErrorClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Runs after the content is inflated, so a subclass can look up its own views here.
        initView()
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * 子类实现该方法做初始化
     */
    protected abstract fun initView()

    /**
     * 子类覆写此方法
     */
    open fun onErrorClick() {

    }

    //view缓存器
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 建议使用[findView]来简化View的查找
     * @param id Int
     * @return T?
     */
    open fun <T : View> findView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        // Null results are stored too, but they are looked up again on each call, so a view that
        // was missing earlier is found once it exists.
        if (cachedView == null) {
            cachedView = view?.findViewById(id)
            viewCache!![id] = cachedView
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the result is used.
        return cachedView as T?
    }

    /**
     * Same as [findView]; subclasses that keep their own cache override it.
     */
    open fun findCachedView(id: Int): View? {
        return findView(id)
    }

    /**
     * The fragment's view; throws when called before onCreateView or after onDestroyView.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $simpleName has no view")
    }

    /**
     * Closes the dialog, also when the activity state is already saved; does nothing when it is
     * not shown.
     */
    fun dismissDialog() {
        // Without the isAdded check, calling this on a dialog that is not shown would act on a
        // fragment with no manager.
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    fun closeDialog() {
        dismissDialog()
    }

    fun dismissSafely() {
        dismissDialog()
    }

    /**
     * The close button's action; closes the dialog unless a subclass does more.
     */
    open fun onCloseClick() {
        dismissDialog()
    }

    /**
     * Shows the "network error, tap to reload" view; its tap calls [onErrorClick].
     */
    fun reload() {
        showNetworkError()
    }

    /**
     * Hides the error view once data has arrived.
     */
    fun finishLoading() {
        hideErrorView()
    }

    @JvmName("simpleNameOfDialog")
    fun getSimpleName(): String = simpleName

    /**
     * 删除View缓存,在View内容发生变化时使用
     */
    open fun clearViewCache() {
        // Cached references to replaced views would otherwise keep being returned.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The old views are gone after onDestroyView, so a recreated view is looked up fresh
        // rather than served from the cache.
        clearViewCache()
    }


    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    protected fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        activity.let {
            // The ViewModel store belongs to this fragment, and the factory gets the host
            // activity, which must be non-null here.
            return ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(it!!)).get(modelClass)
        }
    }

    protected fun showNetworkError() {
        // The top margin pushes the error view below an action-bar-high area.
        val actionBarHeight = getActionBarHeight()
        val netWorkErrorView = findView<DrawableCenterTextView>(R.id.base_dialog_fragment_error)
        // The cast requires the error view to exist and to sit in a FrameLayout; otherwise it
        // throws.
        val layoutParams = netWorkErrorView?.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(0, actionBarHeight, 0, 0)
        netWorkErrorView.layoutParams = layoutParams
        netWorkErrorView.text = getString(R.string.base_back_activity_reload_tip)
        netWorkErrorView.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(
                resources, R.mipmap.base_error_net, null), null, null)
        netWorkErrorView.visibility = View.VISIBLE
    }

    protected fun hideErrorView() {
        val netWorkErrorView = findView<DrawableCenterTextView>(R.id.base_dialog_fragment_error)
        netWorkErrorView?.visibility = View.GONE
    }

    /**
     * Works like showNetworkError, but it shows the caller's text and a different icon.
     */
    protected fun showErrorTip(tips: String) {
        val actionBarHeight = getActionBarHeight()
        val netWorkErrorView = findView<DrawableCenterTextView>(R.id.base_dialog_fragment_error)
        val layoutParams = netWorkErrorView?.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(0, actionBarHeight, 0, 0)
        netWorkErrorView.layoutParams = layoutParams
        netWorkErrorView.text = tips
        netWorkErrorView.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(
                resources, R.mipmap.base_ic_no_order, null), null, null)
        netWorkErrorView.visibility = View.VISIBLE
    }

    open fun getActionBarHeight(): Int {
        // Resolved once and cached; if the theme has no actionBarSize, the result is 0 and the
        // next call tries again. A context is required.
        if (cachedActionBarHeight <= 0) {
            val typedValue = TypedValue()
            val context = context!!
            if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                // Turns the dimension into pixels for the current density; for example, a 56dp
                // value at density 3.0 gives 168.
                cachedActionBarHeight = TypedValue.complexToDimensionPixelSize(
                        typedValue.data,
                        context.resources.displayMetrics)
            }
        }
        return cachedActionBarHeight
    }

    fun show(activity: FragmentActivity) {
        showDialog(activity)
    }

    fun showIn(activity: FragmentActivity) {
        showDialog(activity)
    }

    fun showDialog(manager: FragmentManager?, tag: String?) {
        show(manager, tag)
    }

    protected fun showDialog(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        val ft = fm.beginTransaction()
        // A dialog shown earlier through showDialog carries the same tag, so it is removed in the
        // same transaction before the new one is added.
        val fragment = fm.findFragmentByTag(simpleName)
        if (null != fragment) {
            //为了不重复显示dialog，在显示对话框之前移除正在显示的对话框
            ft.remove(fragment)
        }
        ZanLog.i(simpleName, "---  DialogFragment  show ---")
        // This goes through the overridden show below, which commits both the removal and the add.
        show(ft, simpleName)
    }

    override fun show(transaction: FragmentTransaction?, tag: String?): Int {
        return try {
            // Committing after the activity has saved its state throws IllegalStateException; it
            // is logged, and -1 is returned in place of a commit id.
            super.show(transaction, tag)
        } catch (e: IllegalStateException) {
            ZanLog.e(simpleName, e.message)
            -1
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards the visibility change to the tracking helper, as onResume and
        // setUserVisibleHint do below.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     *
     *
     * 设置点击事件
     *  1. 点击事件绑定
     *  2. 绑定点击丢失埋点
     */
    fun <T : View> T.onYzClickWithTrigger(time: Long = 600, onClick: (v: T) -> Unit) {
        // The delay is kept in a view tag so that the listener reads it when the view is clicked.
        setClickDelay(this, time)
        setOnClickListener { it ->
            if (isClickIntervalPassed(this)) {
                onClick.invoke(it as T)
            }
            // The click is reported whether or not onClick ran.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun <T : View> getLastClickTime(view: T): Long {
        // With no stored time, the first click is measured against 0 and passes.
        return if (view.getTag(com.youzan.meiye.base.R.id.yz_base_click_trigger_last_time) != null) {
            view.getTag(com.youzan.meiye.base.R.id.yz_base_click_trigger_last_time) as Long
        } else {
            0L
        }
    }

    private fun <T : View> setLastClickTime(view: T, lastClickTime: Long) {
        view.setTag(com.youzan.meiye.base.R.id.yz_base_click_trigger_last_time, lastClickTime)
    }

    private fun <T : View> getClickDelay(view: T): Long {
        return if (view.getTag(com.youzan.meiye.base.R.id.yz_base_click_trigger_delay) != null) {
            view.getTag(com.youzan.meiye.base.R.id.yz_base_click_trigger_delay) as Long
        } else {
            -1L
        }
    }

    private fun <T : View> setClickDelay(view: T, delay: Long) {
        view.setTag(com.youzan.meiye.base.R.id.yz_base_click_trigger_delay, delay)
    }

    private fun <T : View> isClickIntervalPassed(view: T): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = getLastClickTime(view)
        val delay = getClickDelay(view)
        // The time is stored before the comparison, so the check always measures against the
        // previous tap.
        setLastClickTime(view, currentTime)
        return currentTime - lastClickTime >= delay
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
