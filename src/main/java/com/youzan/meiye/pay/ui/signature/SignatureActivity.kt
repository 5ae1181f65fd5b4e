/*
 * Hosts the signature flow for an order. It opens SignatureFragmentContainer with every intent
 * extra, but only when the launching intent carries an "order_detail" extra. Otherwise it shows an
 * intent error toast and closes. The title bar's left control closes the activity.
 */
package com.youzan.meiye.pay.ui.signature

import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.pay.R
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.annotation.Nav
import com.youzan.splitfragment.activity.BaseSplitActivity

@Nav(value = ["//pay/sinature"])
class SignatureActivity : BaseSplitActivity() {

    override fun getLayoutId(): Int = R.layout.activity_signature

    override fun getContainerId(): Int = R.id.signature_container

    override fun initTitleBar() {
        super.initTitleBar()
        // The click is reported to analytics after finish() is requested.
        findViewById<TextView>(R.id.common_title_left).setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun showSignatureFragment() {
        // The !! relies on the preceding null check of the same extras bundle.
        if (intent.extras != null && intent.extras!!.containsKey("order_detail")) {
            openFragment(0, SignatureFragmentContainer::class.java, intent.extras)
        } else {
            ToastUtil.show(R.string.intent_error)
            finish()
        }
    }
}
