/*
 * Shows a list of skin devices in a dialog, hands the one the user taps to a callback, and then
 * closes. The factory stores the list and the callback on a new instance before it is shown.
 * initView later gives the stored list to the adapter, makes the title bar's left button dismiss
 * the dialog, and on an item click passes the adapter's item at that position to the callback and
 * dismisses.
 */
package com.youzan.meiye.member.ui.skin.device

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder

class SkinDeviceChoiceDialog : BaseDialogFragment() {
    companion object Factory {
        /**
         * Build the dialog through this factory. The list and callback are held in plain fields,
         * not in fragment arguments, so they exist only on this instance.
         */
        fun create(skinDevices: List<SkinDeviceEntity>, block: (SkinDeviceEntity) -> Unit): SkinDeviceChoiceDialog {
            val dialog = SkinDeviceChoiceDialog()
            dialog.onDeviceSelected = block
            dialog.skinDevices = skinDevices
            return dialog
        }
    }
    private var skinDevices: List<SkinDeviceEntity>? = null
    private val adapter = SkinDeviceAdapter()

    /**
     * Defaults to a no-op, so a click on a dialog not built through create does nothing.
     */
    private var onDeviceSelected: (SkinDeviceEntity) -> Unit = {}


    /**
     * Reuses an item layout that has a name view and a selection icon. The icon is always set to
     * GONE, so each row shows only the device name.
     */
    inner class SkinDeviceAdapter : TitanAdapter<SkinDeviceEntity>(R.layout.item_member_debt_filter_dept, arrayListOf()) {

        override fun bindItem(holder: ViewHolder?, position: Int, item: SkinDeviceEntity?) {
            holder?.let {
                item?.let {
                    val nameTv = holder.getView<TextView>(R.id.dept_name)
                    val selectedIcon = holder.getView<View>(R.id.dept_selected_icon)
                    nameTv.text = item?.deviceName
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
        requireView().findViewById<CommonTitleLayout>(R.id.title_bar).setTitleLeftListener {
            dismissDialog()
        }

        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            // context!! throws if the fragment is not attached; initView runs with a view present,
            // so a context is expected here.
            it.addItemDecoration(DividerItemDecoration(context, 0, 1, ContextCompat.getColor(context!!, R.color.line_list_split_color)))
        }
        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).setOnItemClickListener { _, _, position, _ ->
            notifySelected(adapter.getItem(position))
            dismissDialog()
        }
        // Data is set before the adapter is attached on the next line. A list left null by
        // skipping create is passed on unchanged.
        adapter.setData(skinDevices)
        requireView().findViewById<TitanRecyclerView>(R.id.titan_recycler_view).adapter = adapter
    }

    private fun notifySelected(skinDeviceEntity: SkinDeviceEntity?) {
        skinDeviceEntity?.let {
            onDeviceSelected(it)
        }
    }
}
