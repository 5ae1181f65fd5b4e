/*
 * Fills one row of the potential-member list. `convert` reads the fields of a `MemberListEntity`
 * and writes each one into a view of the row. When a value is empty or zero, it shows a
 * placeholder string instead. The adapter is built with an empty list, so rows appear only once
 * data is given to it through `QuickAdapter`. Each label and format string comes from resources
 * through the row view's context.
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
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.yzimg.YzImgView

/**
 * Description: 潜在会员列表
 */
class MemberPotentialAdapter
    : QuickAdapter<MemberListEntity>(R.layout.item_member_potential_list, arrayListOf()) {

    override fun convert(holder: AutoViewHolder, position: Int, entity: MemberListEntity?) {
        // A null entity skips the whole block, so none of the row's views are updated for that
        // position.
        entity?.run {
            val avatarIv = holder.getView<YzImgView>(R.id.avatar_iv)
            val nameTv = holder.getView<TextView>(R.id.member_name_tv)
            val mobileTv = holder.getView<TextView>(R.id.member_mobile_tv)
            val noTv = holder.getView<TextView>(R.id.member_no_tv)
            val levelTv = holder.getView<TextView>(R.id.member_level_tv)
            val memberTotalPriceTv = holder.getView<TextView>(R.id.member_total_tv)
            val memberTotalCountTv = holder.getView<TextView>(R.id.member_count_tv)
            val memberLastTimeTv = holder.getView<TextView>(R.id.member_since_last_tv)
            val memberCreateTimeTv = holder.getView<TextView>(R.id.member_create_date_tv)
            val memberDeptTv = holder.getView<TextView>(R.id.member_dept_tv)
            val consultantTv = holder.getView<TextView>(R.id.member_consultant_info)
            val birthdayTv = holder.getView<TextView>(R.id.member_birthday_tv)
            // This setting is read from `SettingsCache` on every bind and defaults to true. The
            // department line is therefore shown unless the setting was saved as false.
            val showDept = SettingsCache.getInstance().getBoolean(
                    "member_setting_show_in_dept",
                    true
            )
            memberDeptTv.visibility = if (showDept) View.VISIBLE else View.GONE
            // A null avatar URL is passed as an empty string rather than as null.
            avatarIv.loadUrl(avatarFixed ?: "")
            nameTv.text = memberNameWithMemo
            mobileTv.text = mobileWithCountryCode
            val ctx = holder.getConvertView().context
            // 会员编号
            val memberNoStr =
                    if (StringUtils.isEmpty(memberNo)) {
                        ctx.getString(R.string.no_data_flag)
                    } else {
                        memberNo
                    }
            val memberNoTitleStr = ctx.getString(R.string.member_item_title_member_no)
            // The title resource is a format string. It is filled with the member number, or with
            // the no-data flag when `memberNo` is empty.
            val memberNoShowStr = String.format(memberNoTitleStr, memberNoStr)
            noTv.text = memberNoShowStr
            // 会员等级标签，是潜在会员，显示 潜在会员，不显示等级
            if (!this.isFullMember) {
                levelTv.visibility = View.VISIBLE
                levelTv.text = ctx.getString(R.string.member_list_potential_level_tag)
            } else if (StringUtils.isEmpty(levelName)) {
                levelTv.visibility = View.GONE
            } else {
                levelTv.visibility = View.VISIBLE
                levelTv.text = levelName
            }
            // 会员累计消费
            val memberTotalPriceShowStr =
                    String.format(ctx.getString(R.string.amount_unit_prefix), AmountUtil.centsToYuanLong(this.totalCost))
            memberTotalPriceTv.text = memberTotalPriceShowStr
            // 会员累计次数
            memberTotalCountTv.text = this.tradeCount.toString()
            // 最后消费时间，距离
            val memberLastStr = if (this.lastTradeTime == 0L) {
                ctx.getString(R.string.no_data_temp)
            } else {
                DateUtil.relativeDayLabel(this.lastTradeTime)
            }
            memberLastTimeTv.text = memberLastStr
            // 会员创建日期
            memberCreateTimeTv.text = DateUtil.formatTimeOrEmpty(this.createdAt, "yyyy-MM-dd")
            // 所属部门
            memberDeptTv.text = if (TextUtils.isEmpty(this.belongDeptName)) ctx.getString(R.string.no_data_flag) else this.belongDeptName
            // 归属员工
            consultantTv.text = getAllConsultantStr("\n")
            // 生日
            birthdayTv.text = if (TextUtils.isEmpty(this.profileInfo?.fixedBirthday)) ctx.getString(R.string.no_data_flag) else this.profileInfo?.fixedBirthday
        }
    }

}
