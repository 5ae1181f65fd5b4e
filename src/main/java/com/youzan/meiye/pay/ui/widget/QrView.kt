/*
 * An overlay that inflates the QR payment layout, shows the bitmap passed to setQr, and detaches
 * itself from its parent ViewGroup when the close text is tapped.
 */
package com.youzan.meiye.pay.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.youzan.meiye.pay.R

class QrView : FrameLayout {
    var qrImageView: ImageView? = null

    var exitTv: TextView? = null

    @JvmOverloads constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_qr_pay, this, true)
        qrImageView = findViewById(R.id.third_pay_qr_code)
        exitTv = findViewById(R.id.third_pay_qr_close)
        exitTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The view is removed only when its parent is a ViewGroup; an unattached view
                // ignores the tap.
                parent?.apply {
                    if (this is ViewGroup) {
                        removeView(this@QrView)
                    }
                }
            }


        })
    }

    fun setQr(bm: Bitmap) {
        // If the image view was not found in the layout, the call does nothing.
        qrImageView?.setImageBitmap(bm)
    }
}
