/*
 * Shows one message's title and content, read from the "title", "content" and "detail_url"
 * arguments that MessageListFragment puts in. The action button appears only when a detail URL is
 * present. Its click parses the URL into a pair and turns that pair into an intent. If parsing
 * returns null or no intent can be built, a toast asks the user to update instead.
 */
package com.youzan.meiye.main.ui.message

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.business.url.UrlParamParser
import com.youzan.meiye.core.helper.UriIntentFactory
import com.youzan.meiye.main.R
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.annotation.Nav
import com.youzan.splitfragment.fragment.BaseSplitFragment

@Nav("/notice/detail")
class MessageDetailFragment : BaseSplitFragment() {
    override fun getLayoutId() = R.layout.message_fragment_detail

    override fun initTitleBar() {
        requireView().findViewById<CommonTitleLayout>(R.id.message_title).setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                // Leaves the detail and goes back to the previous pane of the split layout.
                getSplitNavigator().pop(null)
            }
        })
    }

    override fun initViews() {
        updateView()
    }

    /**
     * Redraws from the current arguments each time the fragment becomes visible, not only when its
     * views are first created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            updateView()
        }
    }

    private fun updateView() {
        // The button is hidden first, so a redraw for a message without a URL does not keep the
        // button from an earlier message.
        requireView().findViewById<TextView>(R.id.msg_action_btn).visibility = View.GONE

        val title = getArgs().getString("title")
        val content = getArgs().getString("content")
        val detailUrl = getArgs().getString("detail_url")
        requireView().findViewById<TextView>(R.id.msg_title_tv).text = title
        requireView().findViewById<TextView>(R.id.msg_content_tv).text = content
        if (!TextUtils.isEmpty(detailUrl)) {
            requireView().findViewById<TextView>(R.id.msg_action_btn).visibility = View.VISIBLE
            onYzClickWithTrigger(requireView().findViewById<TextView>(R.id.msg_action_btn)) {
                detailUrl?.let {
                    // The first and second parts of the parsed pair are passed to createIntent as
                    // its two arguments.
                    val pair = UrlParamParser.parse(it)
                    if (pair == null) {
                        ToastUtil.show(R.string.show_msg_need_update)
                    } else {
                        val intent = UriIntentFactory.createIntent(requireContext(), pair.first, pair.second)
                        intent?.let {
                            startActivity(it)
                        } ?: run {
                            ToastUtil.show(R.string.show_msg_need_update)
                        }
                    }
                }
            }
        }
    }
}
