/*
 * Binds each member summary to a list row, filling empty fields with placeholder strings so a
 * recycled row never keeps old text. The department row's visibility comes from the
 * member_setting_show_in_dept flag that MemberSettingViewModel caches. The department shows when
 * no value has been stored. A null entity leaves the row's views as they were.
 */
package com.youzan.meiye.member.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView

class MemberListAdapter : TitanAdapter<MemberListEntity>(
        R.layout.item_member_list,
        arrayListOf()
) {
    override fun convert(
            holder: ViewHolder,
            position: Int,
            entity: MemberListEntity?
    ) {
        entity?.let { en ->
            val avatarIv = holder.getView<YzImgView>(R.id.avatar_iv)
            val memberNameTv = holder.getView<TextView>(R.id.member_name_tv)
            val mobileTv = holder.getView<TextView>(R.id.member_mobile_tv)
            val levelTv = holder.getView<TextView>(R.id.member_level_tv)
            val memberNoTv = holder.getView<TextView>(R.id.member_no_tv)
            val costTv = holder.getView<TextView>(R.id.member_total_tv)
            val consumeCountTv = holder.getView<TextView>(R.id.member_count_tv)
            val lastConsumeDateTv = holder.getView<TextView>(R.id.member_since_last_tv)
            val createDateTv = holder.getView<TextView>(R.id.member_create_date_tv)
            val belongDeptTv = holder.getView<TextView>(R.id.member_dept_tv)
            val consultantsTv = holder.getView<TextView>(R.id.member_consultant_info)
            val birthdayTv = holder.getView<TextView>(R.id.member_birthday_tv)
            // Read again for every bound row, so a changed setting takes effect as rows are
            // rebound.
            val showDept = SettingsCache.getInstance().getBoolean("member_setting_show_in_dept", true)
            belongDeptTv.visibility = if (showDept) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // A null avatar URL is passed as an empty string.
            avatarIv.loadUrl(en.avatarFixed ?: "")

            memberNameTv.text = en.getMemberNameWithMemo()
            mobileTv.text = en.mobileWithCountryCode

            val context = holder.convertView.context
            // An empty level hides the view instead of showing a placeholder. The else branch
            // makes the view visible again, since a recycled row may have hidden it.
            if (StringUtils.isEmptyText(en.levelName)) {
                levelTv.visibility = View.GONE
            } else {
                levelTv.visibility = View.VISIBLE
                levelTv.text = en.levelName
            }
            val memberNo = if (StringUtils.isEmptyText(en.memberNo)) context.getString(R.string.no_data_flag) else en.memberNo
            memberNoTv.text = String.format(context.getString(R.string.member_item_title_member_no), memberNo)

            // totalCost is converted from fen to yuan by AmountUtil.toYuanByFen before the
            // currency prefix format is applied.
            costTv.text = String.format(context.getString(R.string.amount_unit_prefix), AmountUtil.toYuanByFen(en.totalCost))
            consumeCountTv.text = en.tradeCount.toString()
            // A lastTradeTime of 0 means no trade yet and shows the no-data text; otherwise
            // DateUtil gives a relative day label.
            lastConsumeDateTv.text = if (en.lastTradeTime == 0L) {
                context.getString(R.string.no_data_temp)
            } else {
                DateUtil.relativeDayLabel(en.lastTradeTime)
            }
            createDateTv.text = DateUtil.formatTimeOrEmpty(en.createdAt, "yyyy-MM-dd")

            belongDeptTv.text = if (TextUtils.isEmpty(en.belongDeptName)) context.getString(R.string.no_data_flag) else en.belongDeptName


            // Consultant entries are joined with line breaks, so each appears on its own line.
            consultantsTv.text = en.getAllConsultantStr("\n")

            // A null profileInfo or an empty fixed birthday shows the no-data flag.
            birthdayTv.text = if (TextUtils.isEmpty(en.profileInfo?.getFixedBirthday())) context.getString(R.string.no_data_flag) else en.profileInfo?.getFixedBirthday()
        }
    }
}
