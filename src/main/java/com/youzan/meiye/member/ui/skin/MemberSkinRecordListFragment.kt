/*
 * Shows one member's skin records as a paged list with a header holding an add button, and drives
 * everything through view models observed with LiveData. Record pages come from
 * SkinRecordListViewModel; each load result or network error also posts a refresh-finished intent
 * on RxBus. Adding goes from the header button to loadDevices, to the device choice dialog, to
 * DeviceConnectDialog, and on success to the add-record route. Deleting goes from a row's delete
 * button to a confirm dialog, to markRecord, and then to a reload or a toast. View models must be
 * bound before the first reloadForUser, because every call on them goes through ?. and is silently
 * skipped while they are null.
 */
package com.youzan.meiye.member.ui.skin

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.core.constants.Events
import com.youzan.meiye.core.fragment.NestedScrollBaseListFragment
import com.youzan.meiye.core.helper.ShopSkinDeviceHelper
import com.youzan.meiye.core.viewmodel.ShopSkinDeviceViewModel
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.detail.Refreshable
import com.youzan.meiye.member.ui.skin.device.SkinDeviceChoiceDialog
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.memberapi.model.skin.ShopSkinDeviceInfoEntity
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.meiye.memberapi.model.skin.SkinRecordListEntity
import com.youzan.meiye.memberapi.viewmodel.skin.SkinDeviceViewModel
import com.youzan.meiye.memberapi.viewmodel.skin.SkinRecordDetailViewModel
import com.youzan.meiye.memberapi.viewmodel.skin.SkinRecordListViewModel
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.Router
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import com.youzan.yzimg.YzImgView
import rx.functions.Action1

class MemberSkinRecordListFragment : NestedScrollBaseListFragment(), Refreshable, HeaderClickDispatcher.ClickListener {

    /**
     * A value of 0 means no user has been loaded yet, and reloadForUser then always reloads.
     */
    private var userId = 0L

    private var deviceViewModel: SkinDeviceViewModel? = null

    private var recordListViewModel: SkinRecordListViewModel? = null
    private var shopDeviceViewModel: ShopSkinDeviceViewModel? = null
    private var recordDetailViewModel: SkinRecordDetailViewModel? = null

    private val adapter = RecordListAdapter()

    fun initExtraViews() {
    }

    private fun bindViewModels() {
        deviceViewModel = getViewModel(SkinDeviceViewModel::class.java)
        // The device list loaded by the header button arrives here and opens the device choice
        // dialog.
        deviceViewModel?.deviceListLiveData?.observe(this, Observer { showSkinDeviceChoice(it) })

        recordListViewModel = getViewModel(SkinRecordListViewModel::class.java)
        // A null hasMore value is treated as no further pages.
        recordListViewModel?.hasMoreLiveData?.observe(this, Observer { adapter.setHasMore(it ?: false) })
        recordListViewModel?.itemsLiveData?.observe(this, Observer {
            // The same refresh-finished intent is posted for success and for network errors, so
            // listeners learn the refresh ended either way.
            RxBus.getInstance().post(Intent(MemberConstants.MEMBER_DETAIL_CHILD_REFRESH_FINISH_EVENT))
            setItems(it)
        })
        recordListViewModel?.moreItemsLiveData?.observe(this, Observer { appendItems(it) })
        recordListViewModel?.netWorkErrorObserver()?.observe(this, Observer {
            RxBus.getInstance().post(Intent(MemberConstants.MEMBER_DETAIL_CHILD_REFRESH_FINISH_EVENT))
            showNetworkError()
        })

        recordDetailViewModel = getViewModel(SkinRecordDetailViewModel::class.java)
        recordDetailViewModel?.modifyResultLiveData?.observe(this, Observer {
            // A null result counts as a failure, just like false.
            if (it == true) {
                reloadData()
            } else {
                ToastUtil.showToast(R.string.member_detail_skin_record_delete_error)
            }
        })

        // Throws a NullPointerException unless this fragment is hosted inside another fragment,
        // because the shop device view model is requested with the parent as scope.
        val parentFragment = parentFragment!!
        shopDeviceViewModel = getFragmentViewModel(ShopSkinDeviceViewModel::class.java, parentFragment)
        shopDeviceViewModel?.deviceInfoLiveData?.observe(this, Observer<ShopSkinDeviceInfoEntity> {
            // The emitted value is not used; visibility is recomputed from ShopSkinDeviceHelper.
            updateAddButtonVisibility()
        })
    }

    override fun initViews() {
        super.initViews()
        // Runs before reloadForUser below, so that setFilter reaches a bound view model.
        bindViewModels()
        setAdapter(adapter)

        addHeaderView(LayoutInflater.from(context).inflate(R.layout.layout_member_skin_record_top, null))

        // add_new_record is looked up only after the header containing it has been added.
        onYzClickWithTrigger(view!!.findViewById<TextView>(R.id.add_new_record)) {
            deviceViewModel?.loadDevices()
        }
        setOnItemClickListener(this)

        reloadForUser()
    }

    override fun initData() {
        // Reload the list when a new skin record was added elsewhere
        compositeSubscription.add(RxBus.getInstance().observeIntents()
                .subscribe(Action1 { it: Intent? -> if (it?.action == Events.MemberEvents.addMemberSkinRecordSuccess) {
                    // Resets the filter for the current user, which reloads the list from its
                    // start.
                    recordListViewModel?.setFilter(userId, null)
                }
                }, ErrorIgnorer)
        )
    }

    override fun refresh() {
        // Parent refreshes and error retries both end in recordListViewModel.refresh.
        onErrorRetry()
    }

    fun onErrorRetry() {
        reloadData()
    }

    fun reloadData() {
        recordListViewModel?.refresh()
    }

    override fun onLoadMore() {
        recordListViewModel?.loadMore()
    }

    override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        val entity = adapter.getItem(position)
        val recordId = entity?.recordId
        // Rows without a record id ignore the click.
        if (!TextUtils.isEmpty(recordId)) {
            val bundle = Bundle().apply {
                putLong("YZ_UID", userId)
                putString("CHECK_SKIN_RECORD_ID", recordId)
            }
            Router.RouterBuilder(requireContext()).putExtras(bundle).build().navigate("//scrm/member/skin_record_detail")
        }
    }

    fun onEmptyStateChanged(isEmpty: Boolean) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check is needed because reloadForUser dereferences view!!.
        if (isVisibleToUser && view != null) {
            reloadForUser()
        }
    }

    private fun reloadForUser() {
        updateAddButtonVisibility()
        val uid = args.getLong("YZ_UID")
        // Example: with args uid 42 and userId 0, the user becomes 42 and loads. If it is shown
        // again with 42, nothing reloads. If the args then hold 7, the list clears and loads for
        // 7. A missing YZ_UID yields 0, so the list reloads on every call.
        if (uid != userId || userId == 0L) {
            userId = uid
            // The list is cleared before the new filter, so rows of the previous user are not
            // shown while loading.
            adapter.clearData()
            recordListViewModel?.setFilter(userId, null)
        }
    }

    private fun updateAddButtonVisibility() {
        val addTextView: TextView = view!!.findViewById(R.id.add_new_record)
        // The button is hidden when the current department has no skin devices.
        addTextView.visibility = if (ShopSkinDeviceHelper.hasCurrentDeptDevices()) View.VISIBLE else View.GONE
    }

    private fun confirmDeleteRecord(entity: SkinRecordListEntity?) {
        val recordId = entity?.recordId
        if (!TextUtils.isEmpty(recordId)) {
            // The positive button marks the record and then tracks the click, and the negative
            // button only tracks it. The result comes back through modifyResultLiveData.
            DialogUtil.showConfirmDialog(context, null,
                    getString(R.string.member_detail_skin_record_delete_tip),
                    getString(R.string.positive),
                    getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                        recordDetailViewModel?.markRecord(userId, recordId!!)
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    },
                    TrackingDialogClickListener,
                    false
            )
        }
    }

    private fun showSkinDeviceChoice(list: List<SkinDeviceEntity>?) {
        // A null or empty device list shows a toast and opens no dialog.
        if (list.isNullOrEmpty()) {
            ToastUtil.showToast(R.string.member_detail_skin_record_delete_error)
            return
        }
        SkinDeviceChoiceDialog.create(list,
                { checkSkinDeviceStatus(it) }).showDialog(requireFragmentManager(), "skin_device_list_dialog")
    }

    private fun checkSkinDeviceStatus(device: SkinDeviceEntity) {
        // On success this opens the add-record route with the user id and the chosen device. On
        // failure it shows the message in a dialog, or does nothing when the message is null.
        DeviceConnectDialog.create(userId, device) { success: Boolean, message: String? ->
            if (success) {
                val bundle = Bundle().apply {
                    putLong("YZ_UID", userId)
                    putParcelable("CHECK_SKIN_DEVICE_ENTITY", device)
                }
                Router.RouterBuilder(requireContext()).putExtras(bundle).build().navigate("//scrm/member/add_skin_record")
            } else if (message != null) {
                DialogUtil.showMessageDialog(context!!, message,
                        getString(R.string.base_positive),
                        DeviceStatusDismissListener,
                        false)
            }
        }.showDialog(requireFragmentManager(), "skin_device_checkout_status_dialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter is inner so that each row's delete button can call confirmDeleteRecord on this
     * fragment.
     */
    inner class RecordListAdapter : TitanAdapter<SkinRecordListEntity>(
            R.layout.item_member_skin_record_list, ArrayList()) {

        override fun bind(holder: ViewHolder, position: Int, item: SkinRecordListEntity?) {
            super.bind(holder, position, item)

            val image = holder.getView(R.id.record_img) as YzImgView
            val score = holder.getView(R.id.record_score) as TextView
            val time = holder.getView(R.id.record_time) as TextView
            val delete = holder.getView(R.id.record_delete) as TextView


            // A null item or URL loads an empty string.
            val imageUrl = item?.imageUrl.orEmpty()
            image.loadUrl(imageUrl)
            // createdAt is passed as a string and formatted as yyyy-MM-dd HH:mm:ss.
            time.text = DateUtil.formatTimestampText(item?.createdAt?.toString(), "yyyy-MM-dd HH:mm:ss")
            // The click handler is reattached on every bind, so it always deletes the item
            // currently bound to the row.
            onYzClickWithTrigger(delete) {
                confirmDeleteRecord(item)
            }
            val scoreNum = (item?.score?.toString()).orEmpty()
            // Example: a score of 85 with isShowScoreFun true shows "85". A flag that is false or
            // null shows "-".
            score.text = if (item?.isShowScoreFun == true) scoreNum else "-"
        }

    }

}
