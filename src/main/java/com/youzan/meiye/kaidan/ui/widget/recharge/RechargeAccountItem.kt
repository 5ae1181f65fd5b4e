/*
 * Shows one prepaid member account as a row with a name, a total balance and a detail line, plus a
 * delete button. The init block inflates the row layout into this view, so the accountEntity
 * setter can find its text views and refresh them whenever a new entity is assigned. The delete
 * button hands the current entity to whichever listener was last given to setListener.
 */
package com.youzan.meiye.kaidan.ui.widget.recharge

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.kaidan.KaidanResources
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import rx.functions.Action1

/**
 *<pre>
 * desc   : 会员账户信息
 *
 *
 *</pre>
 */
class RechargeAccountItem(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private var listener: Action1<PrepayAccountEntity>? = null

    var accountEntity: PrepayAccountEntity? = null
        set(value) {
            field = value
            // Each assignment rewrites all three texts, and a null entity or a missing name shows
            // the no-data placeholder.
            findViewById<TextView>(KaidanResources.IdRes.tv_name).text = value?.accountName ?: context.getString(
                KaidanResources.StringRes2.no_data_flag)
            findViewById<TextView>(KaidanResources.IdRes.tv_money).text = formatMoney(value?.totalBalance)
            // Capital and present balances go into one formatted string resource, and each falls
            // back to the placeholder on its own.
            findViewById<TextView>(KaidanResources.IdRes.tv_detail).text = context.getString(
                KaidanResources.StringRes2.recharge_member_account_money_detail, formatMoney(value?.capitalBalance),
                formatMoney(value?.presentBalance))
        }

    private fun formatMoney(money: Long?): String {
        // A null amount shows the same placeholder as a missing name, and any other value goes
        // through AmountUtil.toYuanByFenWithUnit.
        return if (money == null) context.getString(KaidanResources.StringRes2.no_data_flag) else AmountUtil.toYuanByFenWithUnit(money)
    }

    fun setListener(listener: Action1<PrepayAccountEntity>?) {
        this.listener = listener
    }

    init {
        // Inflating with attachToRoot true makes the layout's children part of this view, so the
        // findViewById calls here and in the setter can find them.
        LayoutInflater.from(context).inflate(KaidanResources.LayoutRes.item_recharge_member_account, this, true)
        // The listener and entity are read at click time, so setting them after construction still
        // works; an unset entity reaches the listener as null.
        findViewById<ImageView>(KaidanResources.IdRes.btn_delete).setOnClickListener { listener?.call(accountEntity) }
    }
}
