/*
 * Base screen for the app's activities. onCreate builds a fragment switcher and then runs
 * initView, the layout and initData, in that order. Subclasses get a lazily created Rx
 * subscription group that is released in onDestroy, and ViewModels made through BaseViewModel's
 * activity factory. View extensions throttle clicks and remove a reload view, keeping their state
 * in view tags. A touch that lifts outside the focused EditText hides the keyboard.
 */
package com.youzan.meiye.base.activity

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.FragmentSwitcher
import com.youzan.meiye.base.R
import com.youzan.meiye.base.utils.IntentUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zanlog.ZanLog
import rx.subscriptions.CompositeSubscription

abstract class YZBaseActivity : AppCompatActivity() {

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    private var compositeSubscription: CompositeSubscription? = null

    protected lateinit var yzFragmentManager: FragmentSwitcher
        private set
    protected val tag: String = this.javaClass.simpleName
    private var keyboardHideDisabled: Boolean = false

    /**
     * Created on first read and unsubscribed in onDestroy; after that, RxJava unsubscribes
     * anything added to it at once.
     */
    protected val subscriptions: CompositeSubscription
        get() {
            if (compositeSubscription == null) {
                compositeSubscription = CompositeSubscription()
            }

            return compositeSubscription!!
        }

    //
    //  Lifecycle methods
    //
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        yzFragmentManager = FragmentSwitcher(supportFragmentManager)
        initView()
        // Read after initView, so initView runs before this layout exists; a layout id of 0 skips
        // setContentView and leaves the content to the subclass.
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        initData()
    }

    /**
     * 导航到某个页面
     */
    protected fun navigateTo(clazz: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        this.startActivity(intent)
    }

    /**
     * Scoped to this activity, so repeated calls for one class return the same instance.
     */
    protected fun <T:ViewModel> getViewModel(modelClass: Class<T>):T =
        ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(this)).get(modelClass)

    /**
     * 隐藏exception view
     */
    fun <T : View> T.hideReloadView() {
        // The reload view is found through a tag on this view, removed from the parent, and the
        // tag cleared; the view becomes visible whether or not one existed.
        if (getExceptionView(this) != null && parent != null && parent is ViewGroup) {
            val childIndex = (parent as ViewGroup).indexOfChild(getExceptionView(this))
            if (childIndex >= 0) {
                (parent as ViewGroup).removeViewAt(childIndex)
            }
            setExceptionView(this, null)
        }

        visibility = View.VISIBLE
    }

    private fun <T : View> getExceptionView(view: T): View? = view.getTag(R.id.yz_base_reload_view) as View?


    private fun <T : View> setExceptionView(view: T, v: View?) {
        view.setTag(R.id.yz_base_reload_view, v)
    }

    /**
     * 监听view点击事件
     */
    fun <T : View> T.onYzClickWithTrigger(l: Long = 600, onClick: (v: T) -> Unit) {
        // The delay is stored on the view and checked before onClick runs; the Sensors click
        // tracking runs even when the click is dropped.
        setClickDelay(this, l)
        this.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isClickAllowed(this@onYzClickWithTrigger)) {
                    onClick(v as T)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        })
    }

    private fun <T : View> getLastClickTime(view: T): Long = (view.getTag(R.id.yz_base_click_trigger_last_time) as Long?) ?: 0


    private fun <T : View> setLastClickTime(view: T, l: Long) {
        view.setTag(R.id.yz_base_click_trigger_last_time, l)
    }

    private fun <T : View> getClickDelay(view: T): Long = (view.getTag(R.id.yz_base_click_trigger_delay) as Long?) ?: -1


    private fun <T : View> setClickDelay(view: T, l: Long) {
        view.setTag(R.id.yz_base_click_trigger_delay, l)
    }

    /**
     * The mark is updated on every click, accepted or not, so rapid taps keep extending the block.
     * With a delay of 600, clicks at 1000 and 1400 ms differ by 400, so the second is dropped and
     * becomes the new mark. A click at 2000 then passes. A first click compares against 0 and
     * passes.
     */
    private fun <T : View> isClickAllowed(view: T): Boolean{
        val curTime = System.currentTimeMillis()
        val lastClickTime = getLastClickTime(view)
        val delay = getClickDelay(view)
        var isAllowClick = false
        if (curTime - lastClickTime >= delay) {
            isAllowClick = true
        }

        setLastClickTime(view, curTime)
        return isAllowClick
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only a lift outside the focused EditText closes the keyboard and clears focus; the event
        // is then dispatched as usual.
        if (ev.action == MotionEvent.ACTION_UP) { //隐藏屏幕上的键盘
            val v = currentFocus
            if (!keyboardHideDisabled && isTouchOutside(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken, 0) //强制隐藏键盘
                v.clearFocus()
            }
            return super.dispatchTouchEvent(ev)
        }
        // Other actions go straight to the window and fall back to onTouchEvent when nothing there
        // consumes them.
        return if (window.superDispatchTouchEvent(ev)) true else onTouchEvent(ev)
    }

    /**
     * 是否是在view外部点击
     */
    private fun isTouchOutside(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // Edges count as outside: an EditText at left 100 and 200 wide ends at 300, so a touch
            // at x = 300 is outside. A focus that isn't an EditText returns false.
            return event.x <= left || event.x >= right || event.y <= top || event.y >= bottom
        }
        return false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ZanLog.debug(tag, "onNewIntent Intent Data=" + IntentUtils.describe(intent))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        compositeSubscription?.unsubscribe()
        super.onDestroy()
    }

    //
    //  Abstract methods
    //
    protected abstract fun initView()

    protected abstract fun initData()
}
