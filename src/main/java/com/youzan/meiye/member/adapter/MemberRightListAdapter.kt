/*
 * Renders each member right as one list row, choosing texts and visibilities from the type checks
 * on MemberRightListEntity. convert runs one type branch to set the name, the value, the used and
 * remaining counts and the use button. It then fills in the term, source, grant date and
 * department in the same way for every row. Two values gate the use button: the status passed to
 * the constructor and the useEnabled flag changed through setUseEnabled. Taps on the use and
 * detail buttons go to a RightActionListener set through setListener.
 */
package com.youzan.meiye.member.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.HtmlUtils
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberRightListEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

/**
 * status is fixed for each adapter instance, and the branches that may show the use button compare
 * it with 1. rightList and the row layout are passed to TitanAdapter.
 */
class MemberRightListAdapter(private val status: Int, rightList: List<MemberRightListEntity>) :
    TitanAdapter<MemberRightListEntity>(R.layout.item_member_right_list, rightList) {

    /**是否可用*/
    private var useEnabled: Boolean = false

    /**
     * Callback for the two row buttons; each method receives the entity of the row whose button
     * was tapped.
     */
    interface RightActionListener {
        fun onUseClick(model: MemberRightListEntity)
        fun onDetailClick(model: MemberRightListEntity)
    }

    /**
     * Nullable; the safe calls in convert's click handlers make taps do nothing while no listener
     * is set.
     */
    private var listener: RightActionListener? = null

    /**
     * The flag is assigned before refreshData is called, so any bind that call triggers sees the
     * new value.
     */
    fun setUseEnabled(enabled: Boolean) {
        useEnabled = enabled
        refreshData()
    }

    /**
     * Branch order matters: the member-price checks come first, so a right that also passes the
     * discount or fixed-price check gets the combined text instead of the plain discount or
     * fixed-price text.
     */
    override fun convert(holder: ViewHolder, position: Int, model: MemberRightListEntity) {
        val rightName: TextView = holder.getView(R.id.right_name_tv)
        val rightContent: TextView = holder.getView(R.id.right_value_tv)
        val usedTime: TextView = holder.getView(R.id.used_times_tv)
        val leftTime: TextView = holder.getView(R.id.left_times_tv)
        val termDate: TextView = holder.getView(R.id.term_date_tv)
        val fromTv: TextView = holder.getView(R.id.from_tv)
        val getDateTv: TextView = holder.getView(R.id.get_date_tv)
        val dept: TextView = holder.getView(R.id.get_use_dept)
        val useBtn: TextView = holder.getView(R.id.use_right_btn)
        val showDetailBtn: TextView = holder.getView(R.id.show_detail_btn)
        // The detail button shows only when totalUsed is above zero, but the fallback branch below
        // hides it again whatever totalUsed holds.
        showDetailBtn.visibility = if (model.totalUsed > 0) View.VISIBLE else View.GONE
        if (model.isMemberPriceCardRightType()
            || model.isMemberPriceProductRightType()
            || model.isMemberPriceServiceRightType()
        ) {
            rightName.text = model.rightName
            rightContent.visibility = View.VISIBLE
            var rightContentText = ""
            // The exclusion tip applies only when hasMemberPriceAll and hasMemberPriceItem are
            // both true; the first matching check picks the text, and if none matches it stays
            // empty.
            if (model.hasMemberPriceAll() && model.hasMemberPriceItem()) {
                if (model.isMemberPriceTimeCardRightType()) {//排除次卡的会员价
                    rightContentText = AppHolder.getInstance()
                        .getString(R.string.member_right_exclude_time_card_tips)
                } else if (model.isMemberPriceDiscountCardRightType()) {
                    rightContentText = AppHolder.getInstance()
                        .getString(R.string.member_right_exclude_discount_card_tips)
                } else if (model.isMemberPriceProductRightType()) {
                    rightContentText = AppHolder.getInstance()
                        .getString(R.string.member_right_exclude_product_tips)
                } else if (model.isMemberPriceServiceRightType()) {
                    rightContentText = AppHolder.getInstance()
                        .getString(R.string.member_right_exclude_service_tips)
                }
            }

            // rightValue is formatted as a discount by StringUtils.formatDiscount, or passed to
            // AmountUtil.centsToYuanWithUnit for a fixed price; for other types the prefix stays
            // empty.
            var prefTips = ""
            if (model.isDiscountRightType()) {
                prefTips = AppHolder.getInstance()
                    .getString(R.string.card_discount_args).format(StringUtils.formatDiscount(model.rightValue))
            } else if (model.isFixedPriceRightType()) {
                prefTips = AppHolder.getInstance()
                    .getString(R.string.member_right_fix_price_pref).format(AmountUtil.centsToYuanWithUnit(model.rightValue))
            }

            // The prefix appears in the default color with the exclusion tip after it in grey
            // #999999; if both are empty, the line stays visible but blank.
            rightContent.text =
                HtmlUtils.format("${prefTips}<font color=\"#999999\">$rightContentText</font>")
            usedTime.text = AppHolder.getInstance()
                .getString(R.string.member_right_used_time).format(model.totalUsed)
            leftTime.visibility = View.GONE
            // The use button shows only when useEnabled is true and status equals 1; the discount,
            // fixed-price and time branches repeat the same rule.
            useBtn.visibility = if (useEnabled && status == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else if (model.isDiscountRightType()) {
            rightName.text = model.rightName
            rightContent.visibility = View.VISIBLE
            rightContent.text = AppHolder.getInstance()
                .getString(R.string.card_discount_args).format(StringUtils.formatDiscount(model.rightValue))
            usedTime.text = AppHolder.getInstance()
                .getString(R.string.member_right_used_time).format(model.totalUsed)
            leftTime.visibility = View.GONE
            useBtn.visibility = if (useEnabled && status == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else if (model.isFixedPriceRightType()) {
            rightName.text = model.rightName
            rightContent.visibility = View.VISIBLE
            rightContent.text = AppHolder.getInstance()
                .getString(R.string.member_right_fix_price_pref).format(AmountUtil.centsToYuanWithUnit(model.rightValue))
            usedTime.text = AppHolder.getInstance()
                .getString(R.string.member_right_used_time).format(model.totalUsed)
            leftTime.visibility = View.GONE
            useBtn.visibility = if (useEnabled && status == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else if (model.isTimeRightType()) {
            rightName.text = model.rightName
            rightContent.visibility = View.VISIBLE
            leftTime.visibility = View.VISIBLE
            rightContent.setTextColor(
                ContextCompat.getColor(
                    AppHolder.getInstance().context,
                    R.color.text_normal
                )
            )
            // A shared right formats rightValue and rightRemainValue with the shared strings. An
            // unlimited right puts the same unlimited label in both the value and the remaining
            // fields.
            if (isSharedType(model)) {//共享次卡展示
                rightContent.text = AppHolder.getInstance()
                    .getString(R.string.card_times_share_type_format)
                    .format(model.rightValue)
                leftTime.text = AppHolder.getInstance()
                    .getString(R.string.member_right_left_share_time).format(model.rightRemainValue)
            } else if (isUnlimitedTimesType(model)) {//适配次卡不限次
                val unlimited = AppHolder.getInstance().getString(R.string.card_right_unlimited_time)
                rightContent.text = unlimited
                leftTime.text = unlimited
            } else {//普通次卡
                rightContent.text = AppHolder.getInstance()
                    .getString(R.string.card_times_args).format(model.rightValue)
                leftTime.text = AppHolder.getInstance()
                    .getString(R.string.member_right_left_time).format(model.rightRemainValue)
            }
            // The used count is computed, not read from totalUsed: a rightValue of 10 with a
            // rightRemainValue of 3 shows 7. This subtraction also runs for unlimited rights, on
            // whatever values those two fields hold.
            usedTime.text = AppHolder.getInstance()
                .getString(R.string.member_right_used_time).format(model.rightValue - model.rightRemainValue)
            useBtn.visibility = if (useEnabled && status == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else if (model.isShipmentRightType()) {
            rightName.text = AppHolder.getInstance().getString(R.string.member_level_right_shipment)
            rightContent.visibility = View.GONE
            usedTime.text = AppHolder.getInstance()
                .getString(R.string.member_right_used_time).format(model.totalUsed)
            leftTime.visibility = View.GONE
            useBtn.visibility = View.GONE
        } else {
            rightName.text = model.rightName
            rightContent.visibility = View.GONE
            usedTime.text = AppHolder.getInstance().getString(R.string.no_data_flag)
            leftTime.visibility = View.GONE
            useBtn.visibility = View.GONE
            showDetailBtn.visibility = View.GONE
        }


        // Level rights show a term text tied to the level. Otherwise an endTime of 0 means no
        // expiry, and any other value is formatted as yyyy-MM-dd.
        if (model.isMemberLevelRightType()) {
            termDate.text = AppHolder.getInstance().getString(R.string.member_right_term_with_level)
        } else {
            if (model.endTime == 0L) {
                termDate.text = AppHolder.getInstance().getString(R.string.member_right_term_no)
            } else {
                termDate.text = DateUtil.formatTimeOrEmpty(model.endTime, "yyyy-MM-dd")
            }
        }
        when {
            // sourceType picks the origin text. Types 1, 2, 5 and 8 insert sourceName into it,
            // type 1 uses the gift variant when gift is 1, and types 2 and 8 share one string. Any
            // unmatched type gets an empty text.
            model.sourceType == 1 -> {
                if (model.gift == 1) {
                    fromTv.text =
                        AppHolder.getInstance()
                            .getString(R.string.member_right_from_card_gift).format(model.sourceName)
                } else {
                    fromTv.text =
                        AppHolder.getInstance().getString(R.string.member_right_from_card).format(model.sourceName)
                }
            }
            model.sourceType == 4 -> {
                fromTv.text = AppHolder.getInstance().getString(R.string.member_right_from_order_gift)
            }
            model.sourceType == 3 -> {
                fromTv.text = AppHolder.getInstance().getString(R.string.member_right_from_import)
            }
            model.sourceType == 6 -> {
                fromTv.text = AppHolder.getInstance().getString(R.string.member_right_from_points_exchange)
            }
            model.sourceType == 2 -> {
                fromTv.text = AppHolder.getInstance().getString(R.string.member_right_from_level)
                    .format(model.sourceName)
            }
            model.sourceType == 8 -> {
                fromTv.text = AppHolder.getInstance().getString(R.string.member_right_from_level)
                    .format(model.sourceName)
            }
            model.sourceType == 5 -> {
                fromTv.text = AppHolder.getInstance()
                    .getString(R.string.member_right_from_combination_card).format(model.sourceName)
            }
            else -> {
                fromTv.text = ""
            }
        }

        // A createdAt of 0 or less shows the no-data mark instead of a date.
        if (model.createdAt > 0) {
            getDateTv.text = DateUtil.formatTimeOrEmpty(model.createdAt, "yyyy-MM-dd")
        } else {
            getDateTv.text = AppHolder.getInstance().getString(R.string.no_data_flag)
        }

        // When not every department is selected, selectDeptName is shown if it is not empty; a
        // null or empty name falls through to the elvis branch and shows the no-data mark.
        if (model.isSelectAllDept()) {
            dept.text = dept.context.getString(R.string.goods_card_can_use_dept_all)
        } else {
            model.selectDeptName.takeIf {
                !TextUtils.isEmpty(it)
            }?.let {
                dept.text = it
            } ?: let {
                dept.text = dept.context.getString(R.string.no_data_flag)
            }
        }
        // Handlers are set again on each bind so that each lambda captures this row's model.
        // Because listener is read at tap time, a later setListener call still takes effect.
        useBtn.setOnClickListener {
            listener?.onUseClick(model)
        }
        showDetailBtn.setOnClickListener {
            listener?.onDetailClick(model)
        }

    }

    /**
     * This may be called before or after rows are bound, since taps look up the field when they
     * happen; passing null turns off both callbacks.
     */
    fun setListener(listener: RightActionListener?) {
        this.listener = listener
    }

    /**
     * Only a subRightsType of 201 selects the shared wording in the time branch.
     */
    private fun isSharedType(entity: MemberRightListEntity): Boolean {
        return entity.subRightsType == 201
    }

    /**
     * Both conditions must hold: unlimitedTimes of 1 with any subRightsType other than 200 falls
     * through to the normal time text.
     */
    private fun isUnlimitedTimesType(entity: MemberRightListEntity): Boolean {
        return entity.unlimitedTimes == 1 && entity.subRightsType == 200
    }
}
