/*
 * A dialog that loads one service log by id and shows it: the technician's avatar, name and role,
 * the time, the text, optional photo thumbnails, and the linked order items in a list. show()
 * stores the id in the arguments. initView runs initData, which checks the id, gets the ViewModel,
 * subscribes to the detail and network-error LiveData, prepares the list and then starts the load.
 * A null detail or a network error switches to the empty view, and tapping that view retries. A
 * non-null detail switches to the content pane and fills it.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.activity.ImageGalleryActivity
import com.youzan.meiye.core.widget.itemview.ItemImgData
import com.youzan.meiye.core.widget.scroll.ExpandTitanRecyclerView
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.ServiceLogLinkDetailAdapter
import com.youzan.meiye.member.viewmodel.serviceLog.ServiceLogDetailViewModel
import com.youzan.meiye.memberapi.model.ServiceLogEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.text.EllipsizeTextView
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.yzimg.YzImgView
import com.youzan.yzimg.ImageEngineFactory

import java.util.ArrayList
import java.util.HashMap

class ServiceLogDetailDialog : BaseDialogFragment() {
    /**
     * Both lateinit fields are set only in initData, after the id check has passed.
     */
    private lateinit var viewModel: ServiceLogDetailViewModel
    private lateinit var adapter: ServiceLogLinkDetailAdapter
    override fun getLayoutResId(): Int {
        return R.layout.dialog_service_log_detail
    }

    companion object Factory {
        fun show(activity: FragmentActivity, id: Long) {
            val dialog = ServiceLogDetailDialog()
            dialog.arguments = Bundle().apply {
                putLong("SERVICE_LOG_ID", id)
            }
            dialog.showIn(activity)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun initView() {
        // Runs before the listeners are attached, and may close the dialog if the id is invalid.
        initData()
        (findCachedView(R.id.title_bar) as CommonTitleLayout)
                .setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                    override fun onTitleLeft() {
                        closeDialog()
                    }
                })
        (findCachedView(R.id.empty_view) as LinearLayout).setOnClickListener {
            // Retrying asks the ViewModel to load again. The result comes back through the
            // detailLiveData observer registered in initData.
            viewModel.loadDetail()
        }
    }

    private fun initData() {
        // Missing arguments give null, and a missing key gives the default 0. Both cases show an
        // error toast and close the dialog.
        val id = arguments?.getLong("SERVICE_LOG_ID", 0)
        if (id == null || id == 0L) {
            ToastUtil.showError(R.string.intent_error)
            closeDialog()
            return
        }
        // The ViewModel is scoped to this dialog, with a factory built from the hosting activity.
        viewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(ServiceLogDetailViewModel::class.java)
        // The observers are tied to this fragment's lifecycle, so callbacks only arrive while it
        // is active.
        viewModel.detailLiveData.observe(this, Observer {
            if (it == null) {
                showEmptyState()
                return@Observer
            }
            showEntity(it)
        })
        viewModel.netWorkErrorObserver().observe(this, Observer {
            showEmptyState()
        })
        // Starts empty; showEntity later replaces the contents with the entity's order items.
        adapter = ServiceLogLinkDetailAdapter(ArrayList())
        (findCachedView(R.id.service_log_trv) as ExpandTitanRecyclerView).adapter = adapter
        (findCachedView(R.id.service_log_trv) as ExpandTitanRecyclerView).setHasMore(false)
        (findCachedView(R.id.service_log_trv) as ExpandTitanRecyclerView).setHasFixedSize(false)
        (findCachedView(R.id.service_log_trv) as ExpandTitanRecyclerView).addItemDecoration(
                DividerItemDecoration(context,
                        0,
                        1,
                        ContextCompat.getColor(context!!, R.color.line_list_split_color))
        )
        // Called last, so the observers and the list are ready before the detail arrives.
        viewModel.loadById(id)
    }

    /**
     * showEmptyState and showContent toggle the same two views in opposite directions, so exactly
     * one of them is visible.
     */
    private fun showEmptyState() {
        (findCachedView(R.id.empty_view) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.content_container) as NestedScrollView).visibility = View.GONE
    }

    private fun showContent() {
        (findCachedView(R.id.empty_view) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.content_container) as NestedScrollView).visibility = View.VISIBLE
    }

    private fun showEntity(entity: ServiceLogEntity) {
        showContent()
        ImageEngineFactory.createContextImageEngine(context).loadUrl(entity.tech.techAvatar, findCachedView(R.id.avatar_iv) as YzImgView)
        (findCachedView(R.id.tech_name_tv) as TextView).text = entity.tech.techName
        (findCachedView(R.id.tech_level_tv) as TextView).text = entity.tech.techRole
        (findCachedView(R.id.service_date_tv) as TextView).text =
                DateUtil.formatTimeOrEmpty(entity.updatedAt, "yyyy/MM/dd HH:mm")
        (findCachedView(R.id.service_log_tv) as EllipsizeTextView).setContentText(entity.content)
        // The photo strip appears only when the image list is non-null and non-empty; otherwise it
        // is hidden.
        if (entity.imgs != null && entity.imgs.size != 0) {
            (findCachedView(R.id.service_log_img_data) as ItemImgData).visibility = View.VISIBLE
            (findCachedView(R.id.service_log_img_data) as ItemImgData)
                    .setAutoThumbsImageList(entity.imgs)
            (findCachedView(R.id.service_log_img_data) as ItemImgData)
                    .setImgClickListener(object : ItemClickSupport.OnItemClickListener {
                        override fun onItemClick(rv: RecyclerView?, view: View, position: Int, id: Long) {
                            ImageGalleryActivity.startWithTransition(
                                    requireActivity(), view,
                                    Intent().apply {
                                        // The image list is copied into an ArrayList because the
                                        // intent extra needs that type. The tapped position goes
                                        // with it, so tapping the third thumbnail sends position
                                        // 2.
                                        putStringArrayListExtra("EXTRA_DATA", ArrayList(entity.imgs))
                                        putExtra("EXTRA_POSITION", position)
                                    }
                            )
                        }
                    })
        } else {
            (findCachedView(R.id.service_log_img_data) as ItemImgData).visibility = View.GONE
        }
        // Replaces the order-item rows with this entity's list.
        adapter.setData(entity.orderItemList)
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Same caching as the other fragments: non-null results are stored by id, and the map is
     * emptied in onDestroyView.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] ?: view?.findViewById<View>(id)?.also {
            viewCache!![id] = it
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

}
