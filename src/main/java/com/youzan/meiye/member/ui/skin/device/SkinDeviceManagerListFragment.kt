/*
 * Lists skin devices in a list you can pull to refresh. Load-more is turned off, and each row has
 * an action button chosen by the device type id. loadData asks SkinDeviceViewModel for devices,
 * and the deviceListLiveData observer hides loading, stops refreshing and fills the adapter.
 * Network errors only stop the refresh. An RxBus device-update event sets needRefresh and reloads
 * at once if the fragment is visible. Otherwise setUserVisibleHint reloads later. Rows with type
 * 20 open the connect-tips screen with that device as the argument.
 */
package com.youzan.meiye.member.ui.skin.device

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.widget.TextView
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.constants.MemberEventNames
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.meiye.memberapi.viewmodel.skin.SkinDeviceViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class SkinDeviceManagerListFragment: BaseListFragment() {

    private var viewModel: SkinDeviceViewModel? = null
    /**
     * Set when a device-update event arrives and cleared by loadData, so a reload that was put off
     * happens only once.
     */
    private var needRefresh = false
    private val adapter = DeviceAdapter()

    override fun initViewModel() {
        viewModel = getViewModel(SkinDeviceViewModel::class.java)
        // On a network error only the refresh state and view visibility change, and the adapter
        // keeps its old rows.
        viewModel?.netWorkErrorObserver()?.observe(this, Observer {
            setRefreshing(false)
            refreshViewVisibility()
        })
        viewModel?.deviceListLiveData?.observe(this, Observer {
            hideLoading()
            setRefreshing(false)
            adapter.setData(it)
            // Called after every delivery, whether or not the list is empty.
            showEmptyView(R.mipmap.base_ic_no_order, R.string.tips_no_skin_device)
        })
    }

    /**
     * The observers from initViewModel are already set here, so the first loadData result reaches
     * the adapter.
     */
    override fun setupView() {
        setAdapter(adapter, true)
        addHeaderView(layoutInflater.inflate(R.layout.layout_skin_device_list_top, null))
        setRefreshEnabled(true)
        hideLoadMore()
        subscribeRefreshEvent()
        loadData()
    }

    override fun onRefresh() {
        super.onRefresh()
        loadData()
    }

    /**
     * Load-more is turned off again each time the page is shown.
     */
    override fun onPageShow() {
        hideLoadMore()
    }

    private fun hideLoadMore() {
        super.setLoadMoreEnabled(false)
        setHasMore(false)
    }

    override fun loadData() {
        // The flag is cleared before the request, so an update event that arrives during this load
        // sets it again.
        needRefresh = false
        viewModel?.loadDevices()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only a reload put off by an earlier event runs here, and becoming visible alone does not
        // reload.
        if (isVisibleToUser && needRefresh) {
            loadData()
        }
    }

    fun onLoadingStateChanged(isLoading: Boolean) {
    }

    private fun subscribeRefreshEvent() {
        // The subscription goes into compositeSubscription. Events with any other action are
        // ignored.
        compositeSubscription.add(RxBus.getInstance().observeIntents().subscribe {
            if (it?.action == MemberEventNames.MemberEvents.memberSkinDeviceUpdate) {
                needRefresh = true
                if (isVisible) {
                    loadData()
                }
            }
        })
    }

    inner class DeviceAdapter: TitanAdapter<SkinDeviceEntity>(R.layout.item_skin_device_manager, ArrayList()) {

        override fun convert(holder: ViewHolder?, position: Int, entity: SkinDeviceEntity?) {
            // A row with no holder or no entity is left unbound.
            if (holder == null || entity == null) return
            val deviceNameTv = holder.getView(R.id.device_name_tv) as TextView
            val actionBtn = holder.getView(R.id.device_do_action_btn) as TextView
            deviceNameTv.text = entity.deviceName
            // The listener is replaced on every bind and captures this row's entity. Types 20 and
            // 30 respond to a tap, and other types do nothing.
            actionBtn.setOnClickListener {
                if (entity.deviceTypeId == 20) {
                    openConnectTips(entity)
                } else if (entity.deviceTypeId == 30) {
                    ToastUtil.show(R.string.member_skin_device_maomi_no_support_tips)
                }
            }
            // Type 30 gets an enabled grey button, type 20 gets an enabled button styled by
            // matchStatus, and type 10 gets a disabled grey button.
            if (entity.deviceTypeId == 30) {
                actionBtn.isEnabled = true
                actionBtn.setBackgroundResource(R.drawable.selector_grey_btn_bg)
                actionBtn.setText(R.string.member_skin_device_buletooth_connect)
            } else if (entity.deviceTypeId == 20) {
                actionBtn.isEnabled = true
                // matchStatus 1 shows the reconnect label on black. Any other value, including 0,
                // shows the match label on blue.
                if(entity.matchStatus == 1){
                    actionBtn.setText(R.string.member_skin_device_reconnect)
                    actionBtn.setBackgroundResource(R.drawable.selector_black_btn_bg)
                }else{
                    actionBtn.setText(R.string.member_skin_device_net_match_titile)
                    actionBtn.setBackgroundResource(R.drawable.selector_blue_btn_bg)
                }
            } else if (entity.deviceTypeId == 10) {
                actionBtn.isEnabled = false
                actionBtn.setBackgroundResource(R.drawable.selector_grey_btn_bg)
                actionBtn.setText(R.string.member_skin_device_net_connect)
            }
        }
    }

    /**
     * Does nothing without a split controller. The device goes in under the key that
     * SkinDeviceConnectTipsFragment reads.
     */
    private fun openConnectTips(entity: SkinDeviceEntity) {
        val controller = getSplitController()
        if (controller != null) {
            val extras = Bundle()
            extras.putParcelable("member_skin_device_entity", entity)
            val fragment = controller.open(SkinDeviceConnectTipsFragment::class.java, extras) as SkinDeviceConnectTipsFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
