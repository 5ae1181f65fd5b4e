/*
 * Shows a device's Wi-Fi networks in a dialog and hands the tapped one to a callback before
 * closing. create stores the list and the callback in fields of a new instance. initView shows a
 * params-error toast and dismisses if the list is missing. Otherwise it makes the title's left
 * button dismiss the dialog, attaches the adapter and fills it with the list's entries. Only a
 * non-null item reaches the callback.
 */
package com.youzan.meiye.member.ui.skin.device

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.dratavan.netsdk.WiFiListEntity
import com.youzan.meiye.member.R
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder

class WiFiChoiceDialog : BaseDialogFragment() {
    companion object Factory {
        /**
         * Build the dialog through this factory. One made any other way has a null wifiList, which
         * initView answers by showing an error and closing.
         */
        fun create(wifiList: WiFiListEntity, block: (WiFiListEntity.ListBean) -> Unit): WiFiChoiceDialog {
            val dialog = WiFiChoiceDialog()
            dialog.onWifiSelected = block
            dialog.wifiList = wifiList
            return dialog
        }
    }
    private var wifiList: WiFiListEntity? = null
    private val adapter = WiFiListAdapter()
    /**
     * Defaults to a no-op until create replaces it.
     */
    private var onWifiSelected: (WiFiListEntity.ListBean) -> Unit = {}


    /**
     * A nested class, not an inner one, so it holds no reference to the dialog. Each row shows the
     * network's essid, and the selection icon is always hidden.
     */
    class WiFiListAdapter : TitanAdapter<WiFiListEntity.ListBean>(R.layout.item_member_debt_filter_dept, arrayListOf()) {
        override fun bindItem(holder: ViewHolder?, position: Int, item: WiFiListEntity.ListBean?) {
            holder?.let {
                item?.let {
                    val nameTv = holder.getView<TextView>(R.id.dept_name)
                    val selectedIcon = holder.getView<View>(R.id.dept_selected_icon)
                    nameTv.text = item?.essid
                    selectedIcon.visibility = View.GONE
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_choice_skin_device_list
    }

    override fun getWidthRatio(): Float {
        return 0.45f
    }

    override fun isHeightWrapContent(): Boolean {
        return true
    }

    override fun initView() {
        // Without a list there is nothing to pick, so the dialog closes before any view wiring.
        if (wifiList == null) {
            ToastUtil.show(R.string.params_error)
            dismissDialog()
            return
        }
        requireView().findViewById<CommonTitleLayout>(R.id.title_bar).setTitleLeftListener {
            dismissDialog()
        }

        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.addItemDecoration(DividerItemDecoration(context, 0, 1, ContextCompat.getColor(context!!, R.color.line_list_split_color)))
        }
        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).setOnItemClickListener { _, _, position, _ ->
            notifyWifiSelected(adapter.getItem(position))
            dismissDialog()
        }
        // Unlike the device dialog, the adapter is attached here before its data is set.
        // wifiList?.list can be null and is passed to setData unchanged.
        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).adapter = adapter
        adapter.setData(wifiList?.list)
    }

    private fun notifyWifiSelected(listBean: WiFiListEntity.ListBean?) {
        listBean?.let {
            onWifiSelected(it)
        }
    }
}
