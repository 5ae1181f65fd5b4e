/*
 * Shows the message categories as a single, unpaged list and opens the selected category's
 * messages in the next split pane. Categories come from MessageCategoryViewModel, and every
 * non-empty load opens the first category automatically. Unread counts are changed locally, not
 * reloaded, from MessageReadMarkViewModel. That view model is shared through the parent fragment,
 * so read marks made in MessageListFragment show up here too.
 */
package com.youzan.meiye.main.ui.message

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.youzan.meiye.commonapi.viewmodel.message.MessageCategoryViewModel
import com.youzan.meiye.commonapi.viewmodel.message.MessageReadMarkViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.main.R
import com.youzan.meiye.main.message.MessageCategoryAdapter
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.titan.internal.HeaderClickDispatcher

class MessageCategoryListFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener {
    private lateinit var categoryViewModel: MessageCategoryViewModel
    private lateinit var readMarkViewModel: MessageReadMarkViewModel

    private val adapter = MessageCategoryAdapter()

    override fun initViews() {
        view?.setBackgroundResource(R.color.base_dark_bg)
        setAdapter(adapter)
        val layout = CommonTitleLayout(requireContext())
        layout.setTitleTextView(getString(R.string.message_master_title))
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTitleView(layout)
        // All categories arrive in one load, so paging is switched off and onLoadMore does
        // nothing.
        setHasMore(false)

        setOnItemClickListener(this)
        setRefreshing(true)
        refreshData()
    }

    override fun onClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        openCategory(position)
    }

    private fun openCategory(position:Int) {
        // Highlights the tapped row before the message list pane is pushed.
        adapter.setSelectedPosition(position)
        val item = adapter.getItem(position)
        getSplitNavigator().also {
            it.push(MessageListFragment::class.java, Bundle().also { bundle ->
                bundle.putInt(MessageListFragment.MESSAGE_LIST_TYPE, item.msgModuleType ?: 0)
                bundle.putString(MessageListFragment.MESSAGE_LIST_TITLE, item.msgTypeDesc)
            })
        }
    }

    override fun initViewModels() {
        categoryViewModel = getViewModel(MessageCategoryViewModel::class.java)
        // This view model is scoped to the parent fragment so both panes share it, which means
        // this fragment must be hosted inside another fragment.
        readMarkViewModel = getFragmentViewModel(MessageReadMarkViewModel::class.java, parentFragment!!)

        categoryViewModel.getCategoriesLiveData().observe(this, Observer {
            setItems(it)
            // This runs on every non-empty load, including pull-to-refresh, so each refresh
            // reopens the first category.
            if (it?.isNotEmpty() == true) {
                openCategory(0)
            }
        })

        categoryViewModel.netWorkErrorObserver().observe(this, Observer {
            // The error view only replaces an empty list, and categories already shown stay
            // visible.
            if (adapter.getData().isNullOrEmpty()) {
                showNetErrorWithMargin()
            }
        })

        // The value here is a module type whose messages were all marked read, so that category's
        // badge drops to 0.
        readMarkViewModel.getUnreadCountLiveData().observe(this, Observer {
            adapter.getData()?.firstOrNull {item ->
                item.msgModuleType == it
            }?.unreadMsgCount = 0
            adapter.notifyDataChanged()
        })

        // The value is a pair whose second element is the module type, and one message read lowers
        // the count by one, never below zero. For example, 3 becomes 2, and null or 0 becomes 0.
        readMarkViewModel.getReadMarkLiveData().observe(this, Observer {
            adapter.getData()?.firstOrNull { item ->
                item.msgModuleType == it?.second
            }?.let { category ->
                category.unreadMsgCount = maxOf(0, (category.unreadMsgCount ?: 0) - 1)
            }
            adapter.notifyDataChanged()
        })
    }

    override fun onRefresh() {
        refreshData()
    }

    fun refreshData() {
        categoryViewModel.loadCategories()
    }

    override fun onRetry() {
        refreshData()
    }

    override fun onLoadMore() {
    }

    fun onLoadingChanged(loading: Boolean) {
    }

}
