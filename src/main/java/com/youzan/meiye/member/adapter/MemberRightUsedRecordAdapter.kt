/*
 * Binds each member-right usage record to a row showing date, item, store, a usage description
 * chosen by promotion type, and the amount used. The description comes from an ordered chain of
 * type checks, and the private type helpers decide which branch applies. The action button is
 * styled and wired by whether the record's store matches the logged-in store. A click on a
 * matching row goes to the listener set through setOnRecordClickListener; a click on any other row
 * only shows a toast.
 */
package com.youzan.meiye.member.adapter

import android.content.res.ColorStateList
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatTextView
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberRightUsedRecordEntity
import com.youzan.meiye.orderapi.validation.OrderStateChecker
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class MemberRightUsedRecordAdapter(rightList: List<MemberRightUsedRecordEntity>) : TitanAdapter<MemberRightUsedRecordEntity>(R.layout.item_member_right_used_record, rightList) {

    private var listener: OnRecordClickListener? = null

    /**
     * Views are recycled, so every field and both button states are set on each call rather than
     * only when they differ from the default.
     */
    override fun convert(holder: ViewHolder, position: Int, record: MemberRightUsedRecordEntity?) {
        if (record == null) {
            return
        }
        val tvUsedDate = holder.getTextView(R.id.used_date_tv)
        val tvUsedItem = holder.getTextView(R.id.used_item_tv)
        val tvUsedContent = holder.getTextView(R.id.used_content_tv)
        val tvUsedPrice = holder.getTextView(R.id.used_promotion_price_tv)
        val tvUsedDept = holder.getTextView(R.id.used_dept_tv)
        val tvDoAction = holder.getView(R.id.used_do_action_tv) as AppCompatTextView

        val nullFlag = AppHolder.getInstance().getString(R.string.no_data_flag)
        val createdTime = DateUtil.formatTimeOrEmpty(record.createdAt, "yyyy-MM-dd HH:mm")
        // A time that formats to an empty string falls back to the no-data placeholder.
        tvUsedDate.text = if (createdTime.isEmpty()) nullFlag else createdTime
        val goodsName = record.goodsName
        // Only an empty name is replaced by the placeholder; a null name is assigned as is.
        tvUsedItem.text = if (goodsName?.isEmpty() == true) nullFlag else goodsName
        val deptName = record.deptName
        tvUsedDept.text = if (deptName?.isEmpty() == true) nullFlag else deptName

        // Branch order matters: a returned times-type record is caught here before the plain times
        // branch, so it shows the return text instead.
        if (record.isReturnRecord() && isTimesType(record.promotionType)) {
            tvUsedContent.text = String.format(AppHolder.getInstance().getString(R.string.member_right_used_return), record.promotionValue)
        } else if (isDiscountType(record.promotionType)) {
            tvUsedContent.text = String.format(AppHolder.getInstance().getString(R.string.member_right_used_discount), StringUtils.formatDiscount(record.promotionValue))
        } else if (isTimesType(record.promotionType)) {
            tvUsedContent.text = String.format(AppHolder.getInstance().getString(R.string.member_right_used_times), record.promotionValue)
        } else if (record.promotionType == 4 || record.promotionType == 23) {
            tvUsedContent.text = "${AppHolder.getInstance().getString(R.string.member_right_goods_fix_value_title)}  ${AmountUtil.centsToYuanWithUnit(record.promotionValue)}"
        } else if (record.promotionType == 30) {
            tvUsedContent.text = AppHolder.getInstance().getString(R.string.member_level_right_shipment)
        } else {
            tvUsedContent.text = record.promotionName
        }

        // For the shipment type the price is used alone; otherwise it is scaled by quantity, so
        // promotionPrice 500 with goodsNum 3 gives 1500 cents before conversion to yuan.
        val useNum = if (isShipmentType(record.promotionType)) {
            record.promotionPrice
        } else {
            record.promotionPrice.times(record.goodsNum)
        }
        tvUsedPrice.text = AmountUtil.centsToYuanWithUnit(useNum)

        val deptId = record.deptId
        // Records can only be acted on from the store they belong to
        val isSelfDept = deptId == MeiyeAccount.get().getStore().getDeptId()

        // A null tint restores the button's own background for the home store; other stores get a
        // disabled tint and white text.
        if (isSelfDept) {
            ViewCompat.setBackgroundTintList(tvDoAction, null)
            tvDoAction.setTextColor(android.support.v4.content.ContextCompat.getColor(AppHolder.getInstance().context, R.color.theme_main_color))
        } else {
            ViewCompat.setBackgroundTintList(tvDoAction, ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(AppHolder.getInstance().context, R.color.btn_theme_disable)))
            tvDoAction.setTextColor(android.support.v4.content.ContextCompat.getColor(AppHolder.getInstance().context, R.color.white))
        }

        // isSelfDept is captured on each bind, so a click decides from the record last bound to
        // this row; with no listener set, a click on a home-store row does nothing.
        tvDoAction.setOnClickListener {
            if (isSelfDept) {
                listener?.onRecordClick(record)
            } else {
                ToastUtil.show(R.string.member_right_record_dept_tips)
            }
        }
    }

    fun setOnRecordClickListener(listener: OnRecordClickListener?) {
        this.listener = listener
    }

    interface OnRecordClickListener {
        fun onRecordClick(entity: MemberRightUsedRecordEntity?)
    }

    private fun isDiscountType(promotionType: Int?): Boolean {
        return OrderStateChecker.isClosedState(promotionType)
    }

    private fun isTimesType(promotionType: Int?): Boolean {
        return OrderStateChecker.isRefundState(promotionType)
    }

    private fun isShipmentType(promotionType: Int?): Boolean {
        return promotionType == 30
    }
}
