/*
 * Lets the cashier choose how many member points to spend on an order, then posts that count with
 * its money value. The member's balance comes from the parent's CarShareViewModel and the
 * deduction ratio from the activity's PointsViewModel. The base price and locked points come from
 * the arguments. Whenever any of these inputs changes, updateDisplay recomputes the cap and pushes
 * it into the keyboard. The keyboard calls onValueChange while typing and onOverMax past the cap.
 * On confirm it calls onSubmit, which posts a carOrderPoints event over RxBus and closes the
 * fragment.
 */
package com.youzan.meiye.kaidan.operate

import com.youzan.meiye.kaidan.base.onYzClickWithTrigger

import android.arch.lifecycle.Observer
import android.content.Intent
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.commonapi.viewmodel.config.PointsViewModel
import com.youzan.meiye.core.widget.numberInput.NumberKeyboardView
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.BaseCashierOperateFragment
import com.youzan.meiye.kaidan.KaidanConstants.EventHolder
import com.youzan.meiye.kaidan.viewmodel.car.CarShareViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.ui.text.ToastUtil
import kotlinx.android.synthetic.main.fragment_kaidan_order_point.*

class OrderPointFragment : BaseCashierOperateFragment(), NumberKeyboardView.InputListener {

    private var memberPoints = 0L
    private var basePrice = 0L
    private var lockedPoints = 0L
    private lateinit var shareViewModel: CarShareViewModel
    // Holds Long.MAX_VALUE only until the first updateDisplay, which setupPoints runs from
    // initData, so the keyboard never sees this placeholder cap.
    private var maxUsablePoints = Long.MAX_VALUE
    private lateinit var pointsViewModel: PointsViewModel
    private var pointRatio = 0L

    override fun getLayoutResId(): Int = R.layout.fragment_kaidan_order_point

    override fun initViews() {
        close_btn.setOnClickListener { v ->
            close(null)
        }
        number_keyboard_view.setInputNumberListener(this)
    }

    override fun initData() {
        super.initData()
        // Bound to the parent fragment so the selected member is shared with it; the `!!` throws
        // if this fragment has no parent.
        shareViewModel = getFragmentViewModel(CarShareViewModel::class.java, parentFragment!!)
        shareViewModel.getMemberLiveData().observe(this, Observer<MemberListEntity> { memberInfo ->
            memberPoints = memberInfo?.currentPoints ?: 0
            updateDisplay()
        })

        pointsViewModel = obtainViewModel(PointsViewModel::class.java, activity!!)
        pointsViewModel.settingLiveData.observe(this, Observer<PointsDeductionSetting> { entity->
            pointRatio = entity?.ratio ?: 0L
            updateDisplay()
        })

        point_use_btn.onYzClickWithTrigger{
            // Fills the keyboard with the whole cap, so one tap uses every allowed point.
            number_keyboard_view.setValue(this.maxUsablePoints.toString())
        }
        setupPoints(args.getLong("EXTRA_PARAM_BASE_PRICE", 0L) ,args.getLong("EXTRA_PARAM_LOCKED_POINTS", 0L))
    }

    private fun setupPoints(basePrice: Long, lockedPoints: Long) {
        this.basePrice = basePrice
        this.lockedPoints = lockedPoints
        updateDisplay()
        // Clears any earlier input after the cap is set, so the user starts from an empty value
        // under the new limit.
        number_keyboard_view.setValue("")
    }

    override fun onSubmit(s: String) {
        // The keyboard text's whole part is taken as the point count.
        val points = AmountUtil.yuanToCentsFloor(s)
        // A value above the cap posts nothing and leaves the fragment open.
        if(points <= maxUsablePoints){
            RxBus.getInstance().post(Intent(EventHolder.carOrderPoints).also {
                it.putExtra("EXTRA_POINTS_DATA_POINTS", points)
                it.putExtra("EXTRA_POINTS_DATA_AMOUNT",points.convertToAmount())
            })
            close(null)
        }
    }

    override fun onOverMax(newValue: String): Boolean {
        // Reuses the tip text that updateDisplay last wrote, so the toast always names the current
        // cap.
        ToastUtil.show(point_tip.text.toString())
        return false
    }

    /**
     * for amount display
     */
    override fun onValueChange(oldValue: String, newValue: String): Boolean {
        number_input.text = newValue
        val points = AmountUtil.yuanToCentsFloor(newValue)
        point_price.text = AmountUtil.centsToYuanWithUnit(points.convertToAmount())
        return true
    }

    private fun updateDisplay() {
        val memberTotal = memberPoints + lockedPoints
        // Locked points are added back to the balance before the cap is taken. For example, 300
        // member points plus 200 locked gives 500. If percentAmount returns 800, the cap is 500;
        // if it returns 400, the cap is 400.
        maxUsablePoints = minOf(memberTotal, AmountUtil.percentAmount(basePrice, pointRatio))
        // The cap is passed as the keyboard's maximum, with 0 as the digits argument.
        number_keyboard_view.setMaxValueAndDigits(maxUsablePoints.toString(), 0)
        point_valid.text = getString(R.string.order_points_input_valid_num, memberTotal)
        point_tip.text = getString(R.string.order_points_input_over_tips, maxUsablePoints.toString())
    }

    private fun Long.convertToAmount():Long{
        // Reads pointRatio at call time, so the amount follows the latest settings update.
        return AmountUtil.percentOfWholeHalfUp(this, pointRatio)
    }

    companion object {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
