/*
 * A signature pad where every stroke goes into one Path. ACTION_DOWN starts a subpath, ACTION_MOVE
 * extends it, and ACTION_UP ends it, marks the pad signed and notifies the listener. onDraw paints
 * that path on screen. getSignature paints the same path over white on a bitmap the size of the
 * view, writes it as a PNG into the cache directory and returns the file path. clear empties the
 * path and resets isSigned.
 */
package com.youzan.meiye.pay.ui.widget.signature

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * The pad the buyer signs on: strokes follow the finger, and [getSignature] saves what was drawn
 * as a PNG file to upload.
 */
class SignatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    interface SignatureListener {
        fun onSignatureChanged()
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        // Four density-independent pixels: at density 2.0 the stroke is 8 px wide.
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private val path = Path()
    private var listener: SignatureListener? = null

    /** Whether anything has been drawn since the pad was last cleared. */
    var isSigned = false
        private set

    fun setSignatureListener(listener: SignatureListener?) {
        this.listener = listener
    }

    fun clear() {
        path.reset()
        isSigned = false
        invalidate()
    }

    /** Saves the signature (white background) as a PNG in the cache and gives its path. */
    fun getSignature(): String {
        // A view that has not been laid out still gets a 1×1 bitmap, since Bitmap.createBitmap
        // rejects a zero width or height.
        val width = if (width > 0) width else 1
        val height = if (height > 0) height else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
        // The timestamp in the name makes each call write a new file.
        val file = File(context.cacheDir, "signature_${System.currentTimeMillis()}.png")
        // use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The bitmap is not needed once it is written, so its memory is freed at once.
        bitmap.recycle()
        return file.absolutePath
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Other actions, such as ACTION_CANCEL, return false without redrawing.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                // isSigned turns true only when a stroke ends, not while the finger is still down.
                isSigned = true
                listener?.onSignatureChanged()
            }
            else -> return false
        }
        // Redraws so that onDraw shows the path grown by this event.
        invalidate()
        return true
    }
}
