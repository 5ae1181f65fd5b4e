/*
 * Spins a loading drawable. A self-reposting Runnable adds 30 degrees per tick, about 12 ticks a
 * second, and onDraw rotates the canvas by that angle around the centre. Ticks start on attach and
 * stop rescheduling after detach.
 */
package com.youzan.mobile.picker.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import com.youzan.mobile.picker.R

/**
 * 加载中view
 */
class LoadingView : ImageView {

    private var animationDelay = 0
    private var rotateRunnable: Runnable? = null
    private var attached = false
    /**
     * Wraps the angle back into 0 until 360; one subtraction is enough because the angle only
     * grows by 30 per tick.
     */
    private var rotationAngle = 0f
        set(value) {
            field = if (value < 360) {
                value
            } else {
                value - 360
            }
        }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        setImageResource(R.drawable.phoenix_loading)
        animationDelay = 1000 / 12
        rotateRunnable = Runnable() {
            rotationAngle += 30.0f
            invalidate()
            if (attached) {
                postDelayed(rotateRunnable, animationDelay.toLong())
            }
        }
    }

    fun setAnimationSpeed(scale: Float) {
        // The Runnable reads this delay on its next tick, so with scale 2 the delay is 83.3 / 2,
        // truncated to 41 ms.
        animationDelay = (1000 / 12.toFloat() / scale).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(rotationAngle, (width / 2).toFloat(), (height / 2).toFloat())
        super.onDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        post(rotateRunnable)
    }

    override fun onDetachedFromWindow() {
        attached = false
        super.onDetachedFromWindow()
    }
}
