/*
 * Runs a camera scan screen for payment, with a two-minute timeout. The countdown starts when the
 * view is created and again whenever the fragment becomes visible to the user. When it runs out, a
 * dialog offers two choices: restart the countdown and the preview, or finish the activity. A
 * scanned code stops and clears the timer, then goes to the callback given to setResultCallback,
 * if one was set. Destroying the view also cancels the timer, and the close button removes only
 * this fragment.
 */
package com.youzan.meiye.pay.ui.base

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.support.annotation.CallSuper
import android.view.MotionEvent
import android.view.View
import com.youzan.meiye.base.fragment.BaseCaptureFragment
import com.youzan.meiye.pay.R
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.scan.AbsFinderView
import com.youzan.scan.CameraPreview
import kotlinx.android.synthetic.main.fragment_camera_pay.*

/**
 * 相机扫码支付的{@link Fragment}
 */
open class CameraPayFragment : BaseCaptureFragment() {

    // Created lazily by startCountdown and then reused; it is reset to null after a scan or when
    // the view is destroyed, so the next start builds a fresh timer.
    private var timeoutTimer: CountDownTimer? = null

    private var resultCallback: ResultCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.fragment_close).setOnClickListener {
            // fragmentManager!! throws if the fragment is already detached when close is tapped.
            fragmentManager!!.beginTransaction()
                    .remove(this@CameraPayFragment)
                    .commit()
        }

        restartCountdown()

        view.setOnTouchListener(TouchBlocker)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            restartCountdown()
        }
    }

    private fun restartCountdown() {
        startCountdown()
    }

    fun observeViewModel() {
        if (isVisible) {
            startCountdown()
            startPreview(true)
        }
    }

    fun startCountdown() {
        if (timeoutTimer == null) {
            // 2 * 60 * 1000 gives 120000 ms, ticking every 1000 ms; onTick does nothing, so only
            // onFinish has an effect.
            timeoutTimer = object : CountDownTimer(2 * 60 * 1000.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    // context!! throws if the fragment is detached when the two minutes end.
                    with(context!!) {
                        DialogUtil.showDialog(this, null,
                                getString(R.string.pay_timeout_default_msg),
                                getString(R.string.third_pay_repay_btn),
                                getString(R.string.back),
                                DialogInterface.OnClickListener { _, _ ->
                                    startCountdown()
                                    // Retry reuses the same timer object and restarts the camera
                                    // preview.
                                    startPreview(true)
                                }, DialogInterface.OnClickListener { _, _
                            -> activity!!.finish() }, false)
                    }
                }
            }
        }
        // Each call restarts the full two-minute window, so becoming visible again resets the
        // remaining time.
        timeoutTimer!!.start()
    }

    override fun onCodeScanned(code: String) {
        if (timeoutTimer != null) {
            timeoutTimer!!.cancel()
            // Nulling the field makes a later startCountdown build a new timer instead of reusing
            // the cancelled one.
            timeoutTimer = null
        }
        // Runs only after the timer is stopped; with no callback set, the scanned code is dropped.
        resultCallback?.onResult(code)
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        if (timeoutTimer != null) {
            timeoutTimer!!.cancel()
            timeoutTimer = null
        }
    }

    interface ResultCallback {
        fun onResult(code: String)
    }

    // Resolved through the synthetic view lookup, so it is valid only while the fragment's view
    // exists.
    override val preview: CameraPreview get() {
        return preview_view
    }

    override val finderView: AbsFinderView get() {
        return finder_view
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_camera_pay
    }

    override fun initViews() {

    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    fun setResultCallback(callback: ResultCallback) {
        resultCallback = callback
    }

    // 拦截触摸事件，避免传递到下层视图
    private object TouchBlocker : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }
}
