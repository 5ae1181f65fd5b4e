/*
 * Shows the fixed list of printer types that can be added and sends a tap to the matching add
 * screen. beforeInitViews records whether the device is a tablet before initViews builds the list,
 * because both the adapter's scan flag and the routing in onClick read that value. loadData fills
 * the adapter with four entries and shows the title's buy entry only when ChannelConfig allows it.
 * The tapped entity travels to the next screen under "EXTRA_DATA".
 */
package com.youzan.meiye.device.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.youzan.cashier.support.core.IPrinter
import com.youzan.meiye.base.utils.AppUtils
import com.youzan.meiye.base.utils.ChannelConfig
import com.youzan.meiye.core.webview.ZanWebViewActivity
import com.youzan.meiye.device.R
import com.youzan.meiye.device.adapter.DeviceAddAdapter
import com.youzan.meiye.device.entity.DeviceEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.fragment_device_add.*

class DeviceAddFragment : BaseSplitFragment(), HeaderClickDispatcher.ClickListener {
    public override fun getLayoutId(): Int {
        return R.layout.fragment_device_add
    }

    override fun beforeInitViews() {
        super.beforeInitViews()
        // Runs before setupRecyclerView reads the flag. The false initialiser on the declaration
        // below runs at construction, so it does not overwrite this value.
        isTablet = AppUtils.isTablet(requireContext())
    }

    // Created with the fragment. loadDeviceTypes fills it and onClick reads entries back by
    // position.
    private val adapter = DeviceAddAdapter()
    private var isTablet = false

    override fun initViews() {
        title_layout.setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                val bundle = Bundle()
                // This is the only extra this screen sends when going back to
                // DeviceManageFragment.
                bundle.putBoolean("EXTRA_NEED_SKIP_CHECK", true)
                getSplitHost().switchTo(DeviceManageFragment::class.java, bundle)
            }
        })

        title_layout.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onTitleRightClick() {
                AnalyticsFacade.getInstance().trackViewClick(title_layout, "p_printer_buy_click")

                // The buy page's address is passed to ZanWebViewActivity under "WEB_VIEW_URL".
                val intent = Intent(context, ZanWebViewActivity::class.java)
                intent.putExtra("WEB_VIEW_URL", "https://h5.shop.example/v2/feature/printer-buy")
                startActivity(intent)

            }
        })
        setupRecyclerView()
    }

    override fun loadData() {
        loadDeviceTypes()
        if (ChannelConfig.isBuyEntryVisible()) {
            title_layout.setRightVisible(true)
        } else {
            title_layout.setRightVisible(false)
        }

    }

    private fun setupRecyclerView() {
        // Scan is enabled in the adapter only on tablets, matching onClick, which sends network
        // types to scan only on tablets.
        adapter.setScanEnabled(isTablet)
        titan_recycler_view.addItemDecoration(
                DividerItemDecoration(context, 0, 1,
                        ContextCompat.getColor(requireContext(), R.color.line_list_split_color)))
        titan_recycler_view.adapter = adapter
        // The list is fixed, so load-more is turned off on both the view and the adapter.
        titan_recycler_view.setHasMore(false)
        adapter.setLoadMoreEnabled(false)
        titan_recycler_view.setOnItemClickListener(this)
    }

    // Bluetooth entries always open the Bluetooth screen. Network entries open scan on tablets and
    // manual input otherwise. For example, tapping the TSF entry (type 10, not Bluetooth) on a
    // phone opens DeviceAddByInputFragment and tracks the action "manual".
    override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        val data: DeviceEntity = adapter.getItem(position)
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_DATA", data)

        val clsTarget: Class<out android.support.v4.app.Fragment>
        val action: String
        if (data.isBtDevice) {
            action = "bluetooth"
            clsTarget = DeviceAddByBtFragment::class.java
        } else if (isTablet) {
            action = "scan"
            clsTarget = DeviceAddByScanSplitFragment::class.java
        } else {
            action = "manual"
            clsTarget = DeviceAddByInputFragment::class.java
        }

        getSplitHost().switchTo(clsTarget, bundle)

        // The click is tracked after the switch, with the same action string that chose the
        // target.
        AnalyticsFacade.getInstance().trackViewClick(view, "p_printer_add_click", "type", action)

    }

    // Device types: 50 YMY network printer, 10 TSF network printer, 20 Bluetooth printer
    private fun loadDeviceTypes() {
        // The entries appear in the list in this order: YMY, TSF, then the two Bluetooth models.
        // Those two share type 20 and the same image, and differ only in name and paper width (58
        // and 80).
        val deviceEntities = ArrayList<DeviceEntity>()
        deviceEntities.add(DeviceEntity(
                getString(R.string.printer_model_name_ymy),
                getString(R.string.printer_model_desc_net),
                R.mipmap.ic_printer_365,
                50,
                false,
                IPrinter.PagerType.PAGER_WIDTH_58))
        deviceEntities.add(DeviceEntity(
                getString(R.string.printer_model_name_tsf),
                getString(R.string.printer_model_desc_net),
                R.mipmap.ic_printer_365,
                10,
                false,
                IPrinter.PagerType.PAGER_WIDTH_58))
        deviceEntities.add(DeviceEntity(getString(R.string.printer_model_name_sprt58),
                getString(R.string.printer_model_desc_bt),
                R.mipmap.ic_printer_sprt,
                20,
                true,
                IPrinter.PagerType.PAGER_WIDTH_58))
        deviceEntities.add(DeviceEntity(getString(R.string.printer_model_name_sprt80),
                getString(R.string.printer_model_desc_bt),
                R.mipmap.ic_printer_sprt,
                20,
                true,
                IPrinter.PagerType.PAGER_WIDTH_80))
        adapter.setData(deviceEntities)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
