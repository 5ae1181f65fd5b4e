/*
 * Shows an order's buyer e-signature block: the layout is inflated once, then bind stores a
 * listener and calls setState, which hides the block unless orderState is 40 and otherwise
 * switches between a sign button and a signature thumbnail according to signedState. Click
 * handlers read the stored listener only when tapped, so a listener set after setState still
 * receives clicks.
 */
package com.youzan.meiye.order.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.order.R
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.yzimg.YzImgView

/**
 * 电子签名
 */
class SignatureInfoView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until bind or setOnSignatureInfoListener runs; taps before then are ignored
     * through the safe calls in the click handlers.
     */
    private var onSignatureInfoListener: SignatureInfoView.OnSignatureListener? = null

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)


    init {
        // Attaching the inflated children to this layout is what lets the findViewById calls in
        // setState find them for the life of the view.
        LayoutInflater.from(context).inflate(R.layout.view_signature_info, this, true)
    }

    fun bind(entity: OrderDetailEntity?, listener: OnSignatureListener) {
        setOnSignatureInfoListener(listener)
        setState(entity)
    }


    fun setState(orderEntity: OrderDetailEntity?) {
        // A null entity or any orderState other than 40 hides the whole block; for example, state
        // 30 gives GONE.
        if (orderEntity == null || orderEntity.orderState != 40) {
            visibility = View.GONE
        } else {
            val signature = orderEntity.extInfo.buyerSignature
            // Unsigned-state 0 leaves the current visibility untouched
            if (signature.signedState != 0) {
                visibility = View.VISIBLE
                // Values other than 1 and 2 leave the block visible, with its children as they
                // were.
                when (signature.signedState) {
                    // Value 1 shows the status text and sign button and hides the thumbnail;
                    // tapping the button forwards to onSignClick.
                    1 -> {
                        findViewById<TextView>(R.id.view_signature_info_state).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.view_signature_info_sign).visibility = View.VISIBLE
                        findViewById<YzImgView>(R.id.view_signature_info_pic).visibility = View.GONE
                        findViewById<TextView>(R.id.view_signature_info_state).text = resources.getString(R.string.signature_info_unsign)
                        findViewById<TextView>(R.id.view_signature_info_sign).setOnClickListener {
                            onSignatureInfoListener?.onSignClick()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                    // Value 2 shows the status text and a thumbnail loaded from smallSignedPic and
                    // hides the button; tapping the thumbnail hands the full signedPic, not the
                    // small one, to onSignedPicClick.
                    2 -> {
                        findViewById<TextView>(R.id.view_signature_info_state).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.view_signature_info_sign).visibility = View.GONE
                        findViewById<YzImgView>(R.id.view_signature_info_pic).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.view_signature_info_state).text = resources.getString(R.string.signature_info_signed)
                        findViewById<YzImgView>(R.id.view_signature_info_pic).loadUrl(signature.smallSignedPic)
                        findViewById<YzImgView>(R.id.view_signature_info_pic).setOnClickListener {
                            onSignatureInfoListener?.onSignedPicClick(
                                signature.signedPic
                            )
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }
            }
        }
    }

    fun setOnSignatureInfoListener(listener: OnSignatureListener) {
        onSignatureInfoListener = listener
    }


    interface OnSignatureListener {
        fun onSignClick()
        fun onSignedPicClick(bigSignedPic: String)
    }
}
