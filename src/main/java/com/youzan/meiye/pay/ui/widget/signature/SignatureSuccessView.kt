/*
 * A full-screen success overlay that confirms either on a button tap or automatically at the end
 * of a countdown started by its constructor. Both paths call the listener's onConfirm. Tapping
 * sets dismissed, which stops any remaining countdown ticks from updating the label or confirming.
 */
package com.youzan.meiye.pay.ui.widget.signature

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.pay.R
import kotlinx.android.synthetic.main.dialog_signature_success.view.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SignatureSuccessView : FrameLayout {

    interface SuccessListener {
        fun onConfirm()
    }

    /**
     * Only the submit button sets this flag. Once it is true, the filter drops every later tick.
     */
    private var dismissed = false
    private var countdownSeconds = 3

    private var listener: SuccessListener? = null

    public fun setListener(listener: SuccessListener) {
        this.listener = listener
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Sized to the full screen width and height in pixels.
        layoutParams = ViewGroup.LayoutParams(DensityUtil.screenWidth(context), DensityUtil.screenHeight(context))
        LayoutInflater.from(context).inflate(R.layout.dialog_signature_success, this, true)
        dialog_signature_success_submit.setOnClickListener {
            listener?.onConfirm()
            dismissed = true
        }
        // counts down once per second and confirms automatically on the last second
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countdownSeconds)
                .map { countdownSeconds - it }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { !dismissed }
                .subscribe {
                    // The filter runs after observeOn, so dismissed is read on the main thread,
                    // the same thread as the click.
                    dialog_signature_success_close.text = resources.getString(R.string.signature_success_close, it.toInt())
                    // With countdownSeconds 3, the interval emits 0, 1 and 2, which map to 3, 2
                    // and 1. The value 1 arrives on the third tick, about two seconds after
                    // construction.
                    if (it.toInt() == 1) {
                        listener?.onConfirm()
                    }
                }
        setBackgroundColor(ContextCompat.getColor(context, R.color.siginature_success_bg))
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * The delegated constructor has already started the countdown. The listener is read at each
     * tick, so setting it here still reaches the automatic confirm.
     */
    constructor(context: Context, listener: SuccessListener) : this(context, null, 0) {
        listener?.also {
            setListener(it)
        }
    }

}
