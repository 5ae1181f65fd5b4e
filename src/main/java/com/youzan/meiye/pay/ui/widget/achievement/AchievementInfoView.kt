/*
 * Displays one staff member's row and keeps two linked value pairs in step inside an
 * AchievementStaffEntity: performance amount and proportion measured against baseNumber, and
 * commission amount and proportion measured against performance. Each user edit arrives from an
 * AchievementEditView listener, updates the entity, computes the counterpart with
 * MicroAmountUtil.wanRatio or wanAmount, and writes it back with the *WithoutListener setters so
 * no further callback fires. setData must run before any edit callback, because mEntity is
 * lateinit and the callbacks read it.
 */
package com.youzan.meiye.pay.ui.widget.achievement

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.utils.MicroAmountUtil
import com.youzan.meiye.orderapi.model.achievement.AchievementStaffEntity
import com.youzan.meiye.pay.R

class AchievementInfoView : LinearLayout {

    /**
     * Reference for performance proportions, and stays 0 until setBaseNumber is called.
     */
    private var baseNumber: Long = 0

    private lateinit var mEntity: AchievementStaffEntity

    constructor(context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context)
            .inflate(R.layout.layout_achievement_info_view, this, true)
        // The first edit view drives performance, and the second one drives commission.
        findViewById<AchievementEditView>(R.id.view_item_achievement).mEditListener = object : AchievementEditView.EditListener {
            override fun onAmountEdited(amount: Long) {
                applyPerformance(amount)
            }

            override fun onPercentEdited(percent: Long) {
                applypPerformanceProportion(percent)
            }
        }
        findViewById<AchievementEditView>(R.id.view_item_percentage).mEditListener = object : AchievementEditView.EditListener {
            override fun onAmountEdited(amount: Long) {
                applyCommission(amount)
            }

            override fun onPercentEdited(percent: Long) {
                applyCommissionProportion(percent)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Only stores the value, so proportions already shown are not recalculated until the next
     * edit.
     */
    fun setBaseNumber(amount: Long) {
        baseNumber = amount
    }

    fun setIndex(index: Int) {
        findViewById<TextView>(R.id.tv_item_index).text = index.toString()
    }

    /**
     * The model object itself is kept and later mutated, so the caller's entity holds the edited
     * values, and the silent setters keep loading from starting callbacks.
     */
    fun setData(model: AchievementStaffEntity) {
        mEntity = model
        findViewById<AchievementStaffView>(R.id.view_item_staff).bindStaff(
            mEntity.name, mEntity.getCommissionWay(), mEntity.assigned == 1)

        findViewById<AchievementEditView>(R.id.view_item_achievement).setAmountWithoutListener(mEntity.performance)
        findViewById<AchievementEditView>(R.id.view_item_achievement).setPercentWithoutListener(mEntity.performanceProportion)
        findViewById<AchievementEditView>(R.id.view_item_percentage).setAmountWithoutListener(mEntity.commission)
        findViewById<AchievementEditView>(R.id.view_item_percentage).setPercentWithoutListener(mEntity.commissionProportion)
        // The commission percent can be edited only when commissionWay is 1.
        findViewById<AchievementEditView>(R.id.view_item_percentage).setPercentEnabled(mEntity.commissionWay == 1)
    }

    /**
     * When performance or the base is near zero, the old proportion is kept rather than dividing,
     * but commission is still recalculated from the new performance.
     */
    private fun applyPerformance(performance: Long) {
        mEntity.performance = performance
        if (MicroAmountUtil.isSmallAmount(performance) || MicroAmountUtil.isSmallAmount(baseNumber)) {
            // 业绩或基数视为0，不计算百分比，避免除0
        } else {
            mEntity.performanceProportion = MicroAmountUtil.wanRatio(performance, baseNumber)
            findViewById<AchievementEditView>(R.id.view_item_achievement).setPercentWithoutListener(mEntity.performanceProportion)
        }
        recalculateCommission()
    }

    /**
     * Unlike applyPerformance, there is no near-zero check here, so with baseNumber 0 the amount
     * is computed from a zero base.
     */
    private fun applypPerformanceProportion(performanceProportion: Long) {
        mEntity.performanceProportion = performanceProportion
        mEntity.performance = MicroAmountUtil.wanAmount(performanceProportion, baseNumber)
        findViewById<AchievementEditView>(R.id.view_item_achievement).setAmountWithoutListener(mEntity.performance)
        recalculateCommission()
    }

    /**
     * Way 1 keeps the proportion fixed and recomputes the commission amount, way 2 keeps the
     * amount fixed and recomputes the proportion, and any other value changes nothing.
     */
    private fun recalculateCommission() {
        if (mEntity.commissionWay == 1) {
            mEntity.commission = MicroAmountUtil.wanAmount(mEntity.commissionProportion, mEntity.performance)
            findViewById<AchievementEditView>(R.id.view_item_percentage).setAmountWithoutListener(mEntity.commission)
        } else if (mEntity.commissionWay == 2) {
            // As in applyCommission, this ratio is skipped when performance is near zero.
            if (!MicroAmountUtil.isSmallAmount(mEntity.performance)) {
                mEntity.commissionProportion = MicroAmountUtil.wanRatio(mEntity.commission, mEntity.performance)
                findViewById<AchievementEditView>(R.id.view_item_percentage).setPercentWithoutListener(mEntity.commissionProportion)
            }
        }
    }

    /**
     * This path leaves performance unchanged, so recalculateCommission is not called, and a
     * near-zero commission leaves the old proportion in place.
     */
    private fun applyCommission(commission: Long) {
        mEntity.commission = commission
        if (MicroAmountUtil.isSmallAmount(commission)) {
            // 提成视为0，不更新百分比
        } else {
            if (MicroAmountUtil.isSmallAmount(mEntity.performance)) {
                // 业绩视为0，不计算百分比，避免除0
            } else {
                mEntity.commissionProportion = MicroAmountUtil.wanRatio(commission, mEntity.performance)
                findViewById<AchievementEditView>(R.id.view_item_percentage).setPercentWithoutListener(mEntity.commissionProportion)
            }
        }
    }

    /**
     * With performance near zero, only the proportion is stored, and the displayed commission
     * amount stays as it was.
     */
    private fun applyCommissionProportion(commissionProportion: Long) {
        mEntity.commissionProportion = commissionProportion
        if (MicroAmountUtil.isSmallAmount(mEntity.performance)) {
            // 业绩视为0，不更新提成金额
        } else {
            mEntity.commission = MicroAmountUtil.wanAmount(commissionProportion, mEntity.performance)
            findViewById<AchievementEditView>(R.id.view_item_percentage).setAmountWithoutListener(mEntity.commission)
        }
    }
}
