/*
 * Lists the messages of one module type, chosen by the type and title that
 * MessageCategoryListFragment passes in. Pages come from MessageListViewModel through refresh and
 * loadMore. Tapping a message marks it read through MessageReadMarkViewModel, which is shared with
 * the category list, and then pushes MessageDetailFragment. A single read mark sets hasRead on the
 * matching row in place. A "mark all read" on a type reloads the whole list. setupListType runs
 * when the views are built and again each time the fragment becomes visible.
 */
package com.youzan.meiye.main.ui.message

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.youzan.meiye.commonapi.viewmodel.message.MessageListViewModel
import com.youzan.meiye.commonapi.viewmodel.message.MessageReadMarkViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.main.R
import com.youzan.meiye.main.message.MessageListAdapter
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.internal.HeaderClickDispatcher

class MessageListFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener {
    private lateinit var listViewModel: MessageListViewModel
    private lateinit var readMarkViewModel: MessageReadMarkViewModel

    private val adapter = MessageListAdapter()

    /**
     * Stays null until setupListType reads the arguments, and only values above 0 count as a valid
     * type.
     */
    private var messageListType: Int?= null

    private lateinit var titleBar : CommonTitleLayout

    override fun initViews() {
        titleBar = CommonTitleLayout(requireContext())
        titleBar.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleBar.setRightTextView(getString(R.string.message_list_mark_read_all))
        titleBar.setTitleRightListener(object : CommonTitleLayout.TitleRightListener{
            override fun onTitleRightClick() {
                showMarkAllReadDialog()
            }

        })
        setAdapter(adapter)
        setTitleView(titleBar)
        setOnItemClickListener(this)

        // Must run after titleBar is created, because it sets the title on it.
        setupListType()
    }

    override fun onClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        val item = adapter.getItem(position)
        // The read mark is sent before navigating, so both this list and the category badges
        // update through their observers.
        readMarkViewModel.markReadByKey(item.msgId, item.msgModuleType ?: 0)
        getSplitNavigator().also { splitActivity ->
            val bundle = Bundle()
            // These keys must match the ones MessageDetailFragment reads.
            bundle.putString("title", item.title)
            bundle.putString("content", item.content)
            bundle.putString("detail_url", item.msgDetailUrl)
            splitActivity.push(MessageDetailFragment::class.java, bundle)
        }

    }

    override fun initViewModels() {
        listViewModel = getViewModel(MessageListViewModel::class.java)
        // Scoped to the parent fragment so read marks reach the category list too, which means a
        // parent fragment must exist.
        readMarkViewModel = getFragmentViewModel(MessageReadMarkViewModel::class.java, parentFragment!!)

        listViewModel.getItemsLiveData().observe(this, Observer {
            setItems(it)
        })
        listViewModel.getMoreItemsLiveData().observe(this, Observer {
            appendItems(it)
        })
        listViewModel.getHasMoreLiveData().observe(this, Observer {
            // A null value counts as no more pages.
            setHasMore(it == true)
        })
        listViewModel.netWorkErrorObserver().observe(this, Observer {
            showNetworkError()
        })

        // The emitted module type is not checked, so marking any type as all read reloads this
        // list.
        readMarkViewModel.getUnreadCountLiveData().observe(this, Observer {
            //如果有消息模块被标记已读, 即重新加载列表
            refreshData()
        })

        readMarkViewModel.getReadMarkLiveData().observe(this, Observer {
            //如果有消息项被标记已读, 更新本列表
            adapter.getData()?.firstOrNull { item ->
                item.msgId == it?.first
            }?.run {
                // A value of 1 makes the row show as read.
                hasRead = 1
            }
            adapter.notifyDataChanged()
        })
    }

    override fun onRefresh() {
        refreshData()
    }

    fun refreshData() {
        listViewModel.refresh()
    }

    override fun onRetry() {
        refreshData()
    }

    override fun onLoadMore() {
        listViewModel.loadMore()
    }

    fun onLoadingChanged(loading: Boolean) {
    }

    private fun setupListType() {
        // If the key is missing, getInt returns 0, which the check below treats as invalid.
        messageListType = getArgs().getInt(MESSAGE_LIST_TYPE)
        val listTitle = getArgs().getString(MESSAGE_LIST_TITLE)
        // For example, type 3 sets the title and loads, while 0 shows a toast and pops back.
        if ((messageListType ?: 0) > 0) {
            titleBar.setTitleTextView(listTitle)
            setRefreshing(true)
            listViewModel.setMessageType(messageListType ?: 0)
        } else {
            ToastUtil.show(R.string.params_error)
            getSplitNavigator().pop(null)//重新回到类目列表页
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            setupListType()
        }
    }

    private fun showMarkAllReadDialog() {
        // Without a valid type there is nothing to mark, so the dialog is not shown.
        if ((messageListType ?: 0) > 0) {
            requireContext().run {
                DialogUtil.showConfirmDialog(this, getString(R.string.message_list_mark_read_all), getString(R.string.message_all_read_tips),
                        getString(R.string.yes), getString(R.string.no), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // The resulting unread-count event refreshes this list and zeroes the
                    // category's badge.
                    readMarkViewModel.markReadById(messageListType)
                }, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }, true)
            }
        }
    }

    companion object {
        /**
         * Argument keys that MessageCategoryListFragment fills when it pushes this fragment.
         */
        const val MESSAGE_LIST_TYPE = "message_list_type"
        const val MESSAGE_LIST_TITLE = "message_list_title"
    }

}
