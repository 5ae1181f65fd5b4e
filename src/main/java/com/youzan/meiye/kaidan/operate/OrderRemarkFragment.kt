/*
 * Edits the order remark. Any earlier remark from the arguments is preloaded; committing posts the
 * text on RxBus as a carOrderRemark event, closes the fragment, then records an analytics click.
 */
package com.youzan.meiye.kaidan.operate

import android.content.Intent
import android.view.View
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.BaseCashierOperateFragment
import com.youzan.meiye.kaidan.KaidanConstants.EventHolder
import com.youzan.meiye.ui.inputwidget.edittext.MultiLineInputView
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import kotlinx.android.synthetic.main.fragment_order_remark_operate.*

class OrderRemarkFragment : BaseCashierOperateFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_order_remark_operate
    }


    override fun initViews() {
        close_btn.setOnClickListener { v ->
            close(null)
        }
        order_remark_edit.setCommitListener(View.OnClickListener {
            val i = Intent(EventHolder.carOrderRemark)
            // A null view or null content falls back to an empty string, so the event always
            // carries a remark, even a blank one.
            val text = (order_remark_edit as MultiLineInputView?)?.contentText ?: ""
            i.putExtra("EXTRA_REMARK_DATA", text)
            RxBus.getInstance().post(i)
            close(null)
            AnalyticsFacade.getInstance().trackViewClick(order_remark_edit,"p_car_remark_submit")
        })
    }

    override fun initData() {
        super.initData()
        // A missing "order_remark" argument shows an empty input rather than failing.
        val mRemark = args.getString("order_remark")
        order_remark_edit.setInputText(mRemark ?: "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }

}
