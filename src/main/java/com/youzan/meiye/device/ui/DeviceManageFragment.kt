/*
 * Shows the devices held by DeviceManager in a list that can be refreshed but never pages. Tapping
 * a row opens a dialog to rename that device, and a long press opens a dialog to remove it.
 * initViews sets up the title bar and the adapter, then subscribes to two streams: an RxBus intent
 * with action "UPDATE_DEVICE_LIST" re-reads the list, and DeviceManager device changes only redraw
 * it. Every load runs reloadData into setupEmptyView, which sets the items straight from
 * DeviceManager without any async loading step. If the first load leaves the list empty, the
 * add-device page opens at once.
 */
package com.youzan.meiye.device.ui

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.youzan.cashier.support.DeviceManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.activity.AlphaActivity
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.device.R
import com.youzan.meiye.device.adapter.DeviceAdapter
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.layout_device_manage_top.*
import rx.functions.Action1

/**
 * 打印设置的二级页面
 */
class DeviceManageFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener, HeaderClickDispatcher.LongClickListener {

    /**
     * Holds the device list. Rename edits its items in place, and the empty check after the first
     * load reads its count.
     */
    private val mDeviceAdapter = DeviceAdapter()

    override fun initViews() {
        val deviceTopView = layoutInflater.inflate(R.layout.layout_device_manage_top, null)
        setTopView(deviceTopView)

        // A close button that finishes the activity appears only when the host is AlphaActivity.
        // Any other host gets blank left text and no listener.
        if (activity is AlphaActivity) {
            title_layout.apply {
                setLeftTextView(getString(R.string.close))
                setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                    override fun onLeftClick() {
                        requireActivity().finish()
                    }
                })
            }
        } else {
            title_layout.apply {
                setLeftTextView("")
                setTitleLeftListener(null)
            }
        }

        title_layout.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                // Passes on this fragment's own arguments, while the automatic jump after an empty
                // first load passes null.
                navigator().startFragment(DeviceAddFragment::class.java, arguments)
            }
        })

        setAdapter(mDeviceAdapter, true)

        setRefreshEnabled(true)
        disableLoadMore()
        // Both subscriptions go into subscriptions(), so the base class keeps the handles after
        // initViews returns.
        subscriptions().add(RxBus.getInstance().observeIntents()
                .subscribe(object : Action1<Intent> {
                    override fun call(intent: Intent?) {
                        if (intent?.action == "UPDATE_DEVICE_LIST") {
                            setupEmptyView()
                        }
                    }
                })
        )
        // This only redraws the adapter and does not re-read DeviceManager's list, so a changed
        // set of devices shows only after reloadData runs.
        subscriptions().add(DeviceManager.getInstance().observeDevices().subscribe { mDeviceAdapter.notifyDataChanged() })

        // The casts choose which listener interface each setter receives, since this fragment
        // implements both.
        setOnItemClickListener(this as HeaderClickDispatcher.ClickListener)
        recyclerView.setOnItemLongClickListener(this as HeaderClickDispatcher.LongClickListener)

        // 进入后查询一次数据
        reloadData()
        // This works only because reloadData fills the adapter synchronously before the count is
        // read.
        if (mDeviceAdapter.getDataCount() == 0) {
            //跳转到添加设备页面
            navigator().startFragment(DeviceAddFragment::class.java, null)
        }
    }

    private fun setupEmptyView() {
        // Replaces the whole item list on each call, so reloads never add duplicate rows.
        setItems(DeviceManager.getInstance().getDevices(12))
        // Stops any pull-to-refresh spinner, because this synchronous read is the whole load.
        setRefreshing(false)
        setEmptyView(R.mipmap.base_ic_no_order, R.string.printer_tips_no_device)
    }

    override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        AnalyticsFacade.getInstance().trackViewClick(view, "p_printer_name_modify_dialog")
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_device_name, null)
        val inputView = dialogView.findViewById<ClearableEditText>(R.id.dialog_device_name)
        val deviceInfo = mDeviceAdapter.getItem(position)
        inputView.setText(deviceInfo.name)
        inputView.setSelectAllOnFocus(true)
        DialogUtil.createCustomDialog(context, dialogView, getString(R.string.device_manage_modify_name)
                , getString(R.string.positive), getString(R.string.cancel),
                DialogInterface.OnClickListener { _, _ ->
                    if (TextUtils.isEmpty(inputView.text.toString())) {
                        // Only a zero-length name is rejected, because TextUtils.isEmpty does not
                        // trim, so a name of only spaces is accepted.
                        ToastUtil.show(R.string.device_manage_device_name_is_null)
                    } else {
                        // The item is fetched by position again when the user confirms. The new
                        // name is written onto that object, and the list is only redrawn.
                        val item = mDeviceAdapter.getItem(position)
                        item.name = inputView.text.toString()
                        mDeviceAdapter.notifyDataChanged()
                    }
                }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, true).show()
    }

    override fun onLongClick(parent: RecyclerView?, view: View?, position: Int, id: Long): Boolean {
        AnalyticsFacade.getInstance().trackViewClick(view, "p_printer_remove")
        DialogUtil.showConfirmDialog(context
                , getString(R.string.tip), getString(R.string.printer_tips_delete)
                , getString(R.string.positive), getString(R.string.negative),
                DialogInterface.OnClickListener { _, _ ->
                    DeviceManager.getInstance().removeDevice(mDeviceAdapter.getItem(position))
                    // Re-reads the list so the removed device disappears and the empty view shows
                    // if none are left.
                    this@DeviceManageFragment.reloadData()
                }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, true)
        // Returning true marks the long press as handled.
        return true
    }

    fun onEmptyLoad() {}
    /**
     * Pull-to-refresh re-disables paging and reloads the list; this list never pages.
     */
    override fun onRefresh() {
        disableLoadMore()
        reloadData()
    }

    private fun disableLoadMore() {
        // Clears both the fragment's load-more flag and the RecyclerView's has-more flag, so no
        // load-more footer or trigger stays active.
        super.setLoadMoreEnabled(false)
        recyclerView.setHasMore(false)
    }

    fun reloadData() {
        setupEmptyView()
    }

    fun onLoadingChanged(loading: Boolean) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
