/*
 * Shows a choice of three batch actions (technician, seller, or both) and reports the pick through
 * BatchOperateListener. The companion show puts the two availability flags in the arguments and
 * sets the listener on the instance before showing it. initView reads the flags back, hides
 * options whose flag is false, and relabels the technician options with TechTitleHelper. Each
 * click calls the matching callback and then closes the dialog.
 */
package com.youzan.meiye.kaidan.ui.dialog

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.base.BaseDialogFragment

/**
 * @description:
 * 批量设置技师/销售 弹框
 */

class BatchOperateDialog : BaseDialogFragment() {

    /**
     * Only show assigns this. If it is null, a click still closes the dialog but nothing is
     * notified.
     */
    private var listener: BatchOperateListener? = null

    override fun getWidthRatio(): Float {
        return 0.3f
    }

    override fun getHeightRatio(): Float {
        return .5f
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_order_item_batch_operate
    }

    override fun initView() {
        // A missing Bundle or key counts as true, so a dialog built without show lists every
        // option.
        val hasTech = arguments?.getBoolean("has_tech", true) ?: true
        val hasSale = arguments?.getBoolean("has_sale", true) ?: true
        if (hasTech) {
            requireView().findViewById<TextView>(R.id.tv_dialog_batch_tech).visibility = View.VISIBLE
            TechTitleHelper.applyTechTitle(requireView().findViewById<TextView>(R.id.tv_dialog_batch_tech))
        } else {
            requireView().findViewById<TextView>(R.id.tv_dialog_batch_tech).visibility = View.GONE
        }
        if (hasSale) {
            requireView().findViewById<TextView>(R.id.tv_dialog_batch_seller).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_dialog_batch_seller).visibility = View.GONE
        }
        // The combined option needs both flags. For example, hasTech=true and hasSale=false shows
        // only the technician option.
        if (hasTech && hasSale) {
            requireView().findViewById<TextView>(R.id.tv_dialog_batch_tech_seller).visibility = View.VISIBLE
            TechTitleHelper.applyTechTitle(requireView().findViewById<TextView>(R.id.tv_dialog_batch_tech_seller))
        } else {
            requireView().findViewById<TextView>(R.id.tv_dialog_batch_tech_seller).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_dialog_batch_tech).setOnClickListener { v ->
            listener?.onTechSelected()
            // The callback runs before dismiss, so the listener is notified while the dialog is
            // still attached.
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_dialog_batch_seller).setOnClickListener { v ->
            listener?.onSellerSelected()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_dialog_batch_tech_seller).setOnClickListener { v ->
            listener?.onTechSellerSelected()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface BatchOperateListener {
        fun onTechSelected()
        fun onSellerSelected()
        fun onTechSellerSelected()
    }

    companion object {

        /**
         * The flags go through the arguments Bundle that initView reads. The listener is set
         * directly on the new instance.
         */
        fun show(activity: FragmentActivity, hasTech: Boolean, hasSale: Boolean, listener: BatchOperateListener) {
            val arguments = Bundle()
            arguments.putBoolean("has_tech", hasTech)
            arguments.putBoolean("has_sale", hasSale)
            val dialog = BatchOperateDialog()
            dialog.listener = listener
            dialog.arguments = arguments
            dialog.showDialog(activity)
        }

    }
}
