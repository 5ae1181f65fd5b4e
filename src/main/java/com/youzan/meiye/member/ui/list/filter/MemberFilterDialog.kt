/*
 * Shows a right-hand side panel dialog that edits a MemberListFilterEntity and hands the result
 * back through OnFilterConfirmListener. The entity arrives in the fragment arguments, and initView
 * stores it in mFilterEntity. It then wires the pick rows to their sub-dialogs and pushes the
 * entity's values into the filter views. Type, level, source and consultant choices come back
 * through the listener interfaces this class implements and are written into mFilterEntity at
 * once. Last trade, trade count, birthday, points and tags stay in their views until confirm
 * copies them in, and confirm is blocked while the points check returns false.
 */
package com.youzan.meiye.member.ui.list.filter

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.list.filter.view.MemberFilterBirthdayView
import com.youzan.meiye.member.ui.list.filter.view.MemberFilterLastTradeView
import com.youzan.meiye.member.ui.list.filter.view.MemberFilterPickView
import com.youzan.meiye.member.ui.list.filter.view.MemberFilterPointsView
import com.youzan.meiye.member.ui.list.filter.view.MemberFilterTagDialog
import com.youzan.meiye.member.ui.list.filter.view.MemberFilterTagView
import com.youzan.meiye.member.ui.list.filter.view.MemberFilterTradeCountView
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity
import com.youzan.meiye.memberapi.model.MemberListFilterEntity
import com.youzan.meiye.memberapi.model.MemberSrcListEntity
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

/**
 *   挑选会员的对话框
 */
class MemberFilterDialog : BaseDialogFragment(), ConsultantFilterDialog.ConsultantPickListener,
    MemberLevelFilterDialog.OnLevelSelectedListener, MemberSourceFilterDialog.OnSourceSelectedListener, MemberTypeFilterDialog.OnTypeSelectedListener, MemberFilterTagDialog.OnTagsSelectedListener {
    /**
     * Anchored to the end edge at half the screen width and full height; touches outside the panel
     * do not cancel it.
     */
    override fun getGravity() = Gravity.END
    override fun isCancelableOnTouchOutside() = false

    override fun getWidthRatio() = 0.5f
    override fun getHeightRatio() = 1f
    override fun isBackgroundCleared() = true

    override fun getLayoutResId() = R.layout.dialog_member_filter

    /**
     * Set by show on the instance rather than stored in the arguments; when null, confirm still
     * validates and dismisses but reports the result nowhere.
     */
    private var listener: OnFilterConfirmListener? = null

    /**
     * True shows the level row and hides the member type row; false does the reverse.
     */
    private var levelPickerMode = true

    companion object {
        /**
         * Puts the entity under the MEMBER_FILTER_ENTITY key that initView reads back, and assigns
         * the listener and mode on the instance before the dialog is shown.
         */
        fun show(
                activity: FragmentActivity,
            entity: MemberListFilterEntity,
            listener: OnFilterConfirmListener?,
            levelPickerMode:Boolean = true) {

            val dialog = MemberFilterDialog()
            val args = Bundle()
            args.putParcelable("MEMBER_FILTER_ENTITY", entity)
            dialog.arguments = args
            dialog.listener = listener
            dialog.levelPickerMode = levelPickerMode
            dialog.showDialog(activity)
        }
    }

    /**
     * Assigned in initView before setupFilterItems and fillViews run; the sub-dialog callbacks and
     * collectFilterEntity all mutate this same object.
     */
    private lateinit var mFilterEntity: MemberListFilterEntity

    override fun initView() {
        val entity = arguments?.getParcelable<MemberListFilterEntity>("MEMBER_FILTER_ENTITY")
        // Without an entity there is nothing to edit, so this shows the params error, closes, and
        // returns before the lateinit field is read.
        if (entity == null) {
            ToastUtil.showError(R.string.params_error)
            dismissDialog()
            return
        }

        mFilterEntity = entity
        setupFilterItems()
        fillViews()
    }

    private fun setupFilterItems() {
        // The left title action resets every filter field and redraws; it does not notify the
        // listener, so the reset reaches the caller only through a later confirm.
        requireView().findViewById<CommonTitleLayout>(R.id.member_filter_title_bar).titleLeftListener = object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                clearFilterValues()
            }
        }

        requireView().findViewById<CommonTitleLayout>(R.id.member_filter_title_bar).titleRightListener = object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                //点击事件埋点
                AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById<TextView>(R.id.tv_customer_filter), "p_member_list_filter_done")
                // When the points view reports false, the dialog stays open and nothing is sent;
                // otherwise the collected entity goes to the listener before dismissal.
                if (!isPointsFilterSet()) {
                    // 错误跳过
                } else {
                    listener?.onConfirm(collectFilterEntity())
                    dismissDialog()
                }
            }
        }
        // 会员类型
        requireView().findViewById<MemberFilterPickView>(R.id.filter_type_item).setActionBtnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Each pick row opens its own sub-dialog seeded with the current value and
                    // registers this dialog as the callback, which lands in the matching
                    // on…Selected method below.
                    MemberTypeFilterDialog.show(requireActivity(), mFilterEntity.fullMember, this@MemberFilterDialog)
                }
        })
        // 客户等级
        requireView().findViewById<MemberFilterPickView>(R.id.filter_level_item).setActionBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MemberLevelFilterDialog.show(requireActivity(), mFilterEntity.levelId, this@MemberFilterDialog)
            }
        })
        // 来源
        requireView().findViewById<MemberFilterPickView>(R.id.filter_source_item).setActionBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MemberSourceFilterDialog.show(requireActivity(), mFilterEntity.source, this@MemberFilterDialog)
            }
        })
        // 服务顾问
        requireView().findViewById<MemberFilterPickView>(R.id.filter_consultant_item).setActionBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ConsultantFilterDialog.show(requireActivity(), mFilterEntity.consultantId, this@MemberFilterDialog)
            }
        })

        // Tag
        requireView().findViewById<MemberFilterTagView>(R.id.filter_tag_item).setActionBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tags are read from the tag view, not from mFilterEntity, because onTagsSelected
                // updates only the view; the list is cast to ArrayList for the launcher.
                val list = requireView().findViewById<MemberFilterTagView>(R.id.filter_tag_item).filterResult
                MemberFilterTagDialog.Launcher.show(requireActivity(), list as java.util.ArrayList<TagEntity>?, this@MemberFilterDialog)
            }
        })
        // Both rows get an explicit visibility here, so the layout's default visibility for them
        // has no effect.
        if(levelPickerMode){
            requireView().findViewById<MemberFilterPickView>(R.id.filter_type_item).visibility = View.GONE;
            requireView().findViewById<MemberFilterPickView>(R.id.filter_level_item).visibility = View.VISIBLE;
        } else {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_type_item).visibility = View.VISIBLE;
            requireView().findViewById<MemberFilterPickView>(R.id.filter_level_item).visibility = View.GONE;
        }
    }

    /**
     *   验证 point 的筛选条件是否正常
     */
    private fun isPointsFilterSet(): Boolean {
        // Delegates to the points view; its Boolean result alone decides whether confirm may
        // proceed.
        return requireView().findViewById<MemberFilterPointsView>(R.id.filter_points_item).initTagFlowLayout()
    }

    /**
     * Copies the view-held values into mFilterEntity and returns that same object. Type, level,
     * source and consultant are not read here because their callbacks have already stored them.
     */
    private fun collectFilterEntity(): MemberListFilterEntity {
        // 最后交易时间
        mFilterEntity.lastTrade = requireView().findViewById<MemberFilterLastTradeView>(R.id.filter_last_trade_item).getFilterResult()
        // 消费次数
        mFilterEntity.tradeCount = requireView().findViewById<MemberFilterTradeCountView>(R.id.filter_trade_count_item).filterResult
        // 生日
        requireView().findViewById<MemberFilterBirthdayView>(R.id.filter_birthday_item).getFilterResult().let {
            // The birthday view returns a pair: first becomes the minimum and second the maximum.
            mFilterEntity.birthdayNumberMin = it.first
            mFilterEntity.birthdayNumberMax = it.second
        }
        mFilterEntity.apply {
            requireView().findViewById<MemberFilterPointsView>(R.id.filter_points_item).filterResult.apply {
                // Same pair convention as birthday: first is the lower points bound, second the
                // upper.
                currentPointsMin = first
                currentPointsMax = second
            }
            // 标签结构
            tagList = requireView().findViewById<MemberFilterTagView>(R.id.filter_tag_item).filterResult
            // tagIdList mirrors tagList; when the view has no result, the safe call skips map and
            // both fields end up null.
            tagIdList = requireView().findViewById<MemberFilterTagView>(R.id.filter_tag_item).filterResult?.map { it.tagId }
        }
        return mFilterEntity
    }

    /**
     * Pushes mFilterEntity into every view and label; it runs at start and again after
     * clearFilterValues, when every field is null.
     */
    private fun fillViews() {
        // 最后交易时间
        requireView().findViewById<MemberFilterLastTradeView>(R.id.filter_last_trade_item).applyFilterValue(mFilterEntity.lastTrade)
        // 消费次数
        requireView().findViewById<MemberFilterTradeCountView>(R.id.filter_trade_count_item).applyValue(mFilterEntity.tradeCount)
        // 生日
        requireView().findViewById<MemberFilterBirthdayView>(R.id.filter_birthday_item).setDateRange(mFilterEntity.birthdayNumberMin, mFilterEntity.birthdayNumberMax)
        // 现有积分
        requireView().findViewById<MemberFilterPointsView>(R.id.filter_points_item).setInputTexts(mFilterEntity.currentPointsMin, mFilterEntity.currentPointsMax)
        // 标签结构
        requireView().findViewById<MemberFilterTagView>(R.id.filter_tag_item).setTags(mFilterEntity.tagList)
        // 会员类型
        updateTypeText()
        // 等级
        updateLevelText()
        // 来源
        updateSourceText()
        // 服务顾问
        updateConsultantText()
    }

    private fun updateConsultantText() {
        // Only a positive id counts as a chosen consultant; null, 0 or a negative id shows the all
        // label.
        if (mFilterEntity.consultantId != null && mFilterEntity.consultantId > 0) {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_consultant_item).setActionBtnText(mFilterEntity.consultantName)
        } else {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_consultant_item).setActionBtnText(getString(R.string.all))
        }
    }

    private fun updateSourceText() {
        // Unlike level and consultant, source 0 is a real selection because the test is >= 0; only
        // null or a negative value shows all.
        if (mFilterEntity.source != null && mFilterEntity.source >= 0) {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_source_item).setActionBtnText(mFilterEntity.sourceName)
        } else {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_source_item).setActionBtnText(getString(R.string.all))
        }
    }

    private fun updateTypeText() {
        // 1 shows the member label, 0 the potential label, and null or any other value the all
        // label. clearFilterValues sets null, which lands in the last branch.
        if (mFilterEntity.fullMember == 1) {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_type_item).setActionBtnText(getString(R.string.member_filter_pick_type_member))
        } else if (mFilterEntity.fullMember == 0) {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_type_item).setActionBtnText(getString(R.string.member_filter_pick_type_potential))
        } else {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_type_item).setActionBtnText(getString(R.string.member_filter_pick_type_all))
        }
    }

    private fun updateLevelText() {
        // As with consultant, only a positive level id shows its name; for example 0 shows the all
        // label.
        if (mFilterEntity.levelId != null && mFilterEntity.levelId > 0) {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_level_item).setActionBtnText(mFilterEntity.levelName)
        } else {
            requireView().findViewById<MemberFilterPickView>(R.id.filter_level_item).setActionBtnText(getString(R.string.all))
        }
    }

    /**
     * Nulls every filter field, including belongDeptIdList, which no view in this dialog edits,
     * then redraws from the emptied entity.
     */
    private fun clearFilterValues() {
        mFilterEntity.lastTrade = null
        mFilterEntity.tradeCount = null
        mFilterEntity.birthdayNumberMin = null
        mFilterEntity.birthdayNumberMax = null
        mFilterEntity.currentPointsMin = null
        mFilterEntity.currentPointsMax = null
        mFilterEntity.belongDeptIdList = null
        mFilterEntity.levelId = null
        mFilterEntity.levelName = null
        mFilterEntity.source = null
        mFilterEntity.sourceName = null
        mFilterEntity.consultantId = null
        mFilterEntity.consultantName = null
        mFilterEntity.tagIdList = null
        mFilterEntity.tagList = null
        mFilterEntity.fullMember = null
        fillViews()
    }

    /**
     * Stored straight into the entity so that both the label and a later confirm see it.
     */
    override fun onTypeSelected(type: Int) {
        mFilterEntity.fullMember = type
        updateTypeText()
    }

    override fun onLevelSelected(entity: MemberLevelNewEntity?) {
        // A null entity means the all choice, so both id and name are cleared and updateLevelText
        // falls back to the all label.
        if (entity == null) {
            mFilterEntity.levelId = null
            mFilterEntity.levelName = null
        } else {
            mFilterEntity.levelId = entity.levelId
            mFilterEntity.levelName = entity.levelName
        }
        updateLevelText()
    }

    override fun onSourceSelected(entity: MemberSrcListEntity?) {
        if (entity == null) {
            mFilterEntity.source = null
            mFilterEntity.sourceName = null
        } else {
            // srcId fills source and srcName fills sourceName, which updateSourceText shows when
            // the id is 0 or more.
            mFilterEntity.source = entity.srcId
            mFilterEntity.sourceName = entity.srcName
        }

        updateSourceText()
    }

    override fun onConsultantSelected(entity: RoleStaffEntity?) {
        if (entity == null) {
            mFilterEntity.consultantId = null
            mFilterEntity.consultantName = null
        } else {
            // consultantId takes the staff member's yzUid, and realName is kept for the row label.
            mFilterEntity.consultantId = entity.yzUid
            mFilterEntity.consultantName = entity.realName
        }

        updateConsultantText()
    }

    override fun onTagsSelected(list: List<TagEntity>?) {
        // Only the view is updated here; tagList and tagIdList are filled from the view later in
        // collectFilterEntity.
        requireView().findViewById<MemberFilterTagView>(R.id.filter_tag_item).setTags(list)
    }

    /**
     * Receives the edited entity once per confirm, and only after the points check passes.
     */
    interface OnFilterConfirmListener {
        fun onConfirm(entity: MemberListFilterEntity)
    }
}
