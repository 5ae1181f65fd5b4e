/*
 * Hosts one routed fragment beside a clickable side view in a weighted row. initView reads a
 * fragment URI from the intent and resolves it through Router. It then sets the row weights for
 * the requested layout type and shows the fragment with the caller's args. A missing URI or an
 * unresolved class shows a toast and finishes. Tapping left_alpha_view finishes the activity.
 */
package com.youzan.meiye.core.activity

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.youzan.meiye.core.R
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.Router
import com.youzan.splitfragment.activity.BaseSplitActivity
import com.youzan.splitfragment.fragment.BaseSplitFragment

class AlphaContainerActivity : BaseSplitActivity() {

    override fun getContainerId(): Int {
        return R.id.content_container
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alpha_container
    }

    override fun initView() {
        val uri = intent.getStringExtra(FRAGMENT_URI)
        if (TextUtils.isEmpty(uri)) {
            showUpdateMessageAndFinish()
        } else {
            val clazz = Router.findFragmentClass(uri)
            if (clazz == null) {
                showUpdateMessageAndFinish()
            } else {
                // When the extra is absent, the layout defaults to FRAGMENT_2_1.
                val layoutType = intent.getIntExtra(FRAGMENT_LAYOUT_TYPE, FRAGMENT_2_1)
                setContainerLayout(layoutType)
                val args = intent.getBundleExtra(FRAGMENT_ARGS)
                // The flag is added to the caller's bundle before that bundle is handed to the
                // fragment.
                args.putBoolean("EXTRA_NEED_CLOSE", true)
                showFragment(clazz as Class<out BaseSplitFragment>, args)

                findViewById<View>(R.id.left_alpha_view).setOnClickListener {
                    finish()
                }
            }
        }
    }

    /**
     * With width 0, the weights split the row: FRAGMENT_1_2 gives the side view 5/13 and the
     * content 8/13, while FRAGMENT_2_1 gives 1/13 and 12/13. Any other value keeps the layout
     * params from the XML.
     */
    private fun setContainerLayout(layoutType: Int) {
        if (layoutType == FRAGMENT_1_2) {
            findViewById<View>(R.id.left_alpha_view).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    5f)
            findViewById<FrameLayout>(R.id.content_container).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    8f)
        } else if (layoutType == FRAGMENT_2_1) {
            findViewById<View>(R.id.left_alpha_view).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f)
            findViewById<FrameLayout>(R.id.content_container).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    12f)
        }
    }

    /**
     * Called both for an empty URI and for a URI that Router cannot resolve.
     */
    private fun showUpdateMessageAndFinish() {
        ToastUtil.show(getString(R.string.show_msg_need_update))
        finish()
    }

    companion object {
        /**
         * These are the layout type values read from FRAGMENT_LAYOUT_TYPE.
         */
        const val FRAGMENT_1_2 = 1
        const val FRAGMENT_2_1 = 2
        const val FRAGMENT_URI = "FRAGMENT_URI"
        const val FRAGMENT_ARGS = "FRAGMENT_ARGS"
        const val FRAGMENT_LAYOUT_TYPE = "FRAGMENT_LAYOUT_TYPE"
    }
}
