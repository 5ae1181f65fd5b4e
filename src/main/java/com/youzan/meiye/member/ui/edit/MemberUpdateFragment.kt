/*
 * Edits an existing member's profile and submits it. The member arrives as a MemberInfoEditEntity
 * in the "ENTITY" argument. initData asks mMemberSettingViewModel to load settings, and
 * setGrowthEnabled sets the level-lock switch visibility before calling bindEntity, which fills
 * the form. On submit, validateInput checks the form and copies it into the same entity object,
 * which is then passed to MemberEditViewModel.editMember. The save result arrives through
 * saveResultLiveData: it shows a toast, posts member-updated and list-updated intents on RxBus,
 * and closes the screen. The level and source pickers report back through the base-class
 * callbacks, which update both the visible hint and the entity.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.activity.DialogActivity
import com.youzan.meiye.core.widget.itemview.ItemEditText
import com.youzan.meiye.core.widget.itemview.ItemGenderPickerView
import com.youzan.meiye.core.widget.itemview.ItemTextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.memberapi.model.MemberInfoEditEntity
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity
import com.youzan.meiye.memberapi.model.MemberSrcListEntity
import com.youzan.meiye.memberapi.viewmodel.edit.MemberEditViewModel
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.switchs.ListItemSwitchView
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

class MemberUpdateFragment : MemberCUBaseFragment() {

    private lateinit var mMemberInfoUpdateViewModel: MemberEditViewModel
    /**
     * This is assigned only in bindEntity, so any code that reads it needs bindEntity to have
     * succeeded first. Later edits mutate this object in place, and the same object is submitted.
     */
    private lateinit var mMemberInfoEditEntity: MemberInfoEditEntity

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_edit
    }

    override fun setupViews() {
        val parentActivity = requireActivity()
        val factory = BaseViewModel.ActivityViewModelFactory(parentActivity)
        // The view model is scoped to this fragment, while the factory is given the activity.
        mMemberInfoUpdateViewModel = ViewModelProviders.of(this, factory).get(MemberEditViewModel::class.java)

        // Runs on every save-result emission, whatever its value; the entity is then treated as
        // saved.
        mMemberInfoUpdateViewModel.saveResultLiveData.observe(this, Observer {
            ToastUtil.show(R.string.member_info_edit_success)
            val intentBroadcast = Intent(MemberConstants.MEMBER_INFO_UPDATE_EVENT)
            // Carries the edited member's yzUid along with the update event.
            intentBroadcast.putExtra("YZ_UID", mMemberInfoEditEntity.yzUid)
            RxBus.getInstance().post(intentBroadcast)
            RxBus.getInstance().post(Intent(MemberConstants.MEMBER_LIST_UPDATE_EVENT))
            closeFromTitle()

        })
    }

    override fun initListeners() {
        requireView().findViewById<CommonTitleLayout>(R.id.member_info_update_title)
            .setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
                override fun onTitleRightClick() {
                    submit()
                }
            })
        requireView().findViewById<CommonTitleLayout>(R.id.member_info_update_title)
            .setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                override fun onTitleLeftClick() {
                    closeFromTitle()
                }
            })
        requireView().findViewById<ItemTextView>(R.id.member_level_tv).setOnClickListener {
            openLevelList()
        }
        requireView().findViewById<ItemTextView>(R.id.member_source_tv).setOnClickListener {
            openSourceList()
        }
    }

    /**
     * When hosted by a DialogActivity the whole activity finishes; otherwise only this screen is
     * popped through the navigator.
     */
    private fun closeFromTitle() {
        val parentActivity = activity
        if (parentActivity is DialogActivity) {
            parentActivity.finish()
        } else {
            navigator().back(null)
        }
    }

    override fun initData() {
        // The form is not bound here; binding happens in setGrowthEnabled.
        mMemberSettingViewModel.loadSetting()
    }

    private fun bindEntity() {
        val bundle = getArgs()
        val entity = bundle.getParcelable<MemberInfoEditEntity>("ENTITY")
        // Without an "ENTITY" argument the screen backs out, and mMemberInfoEditEntity stays
        // unassigned.
        if (entity == null) {
            ToastUtil.show(R.string.params_error)
            navigator().back(null)
        } else {
            mMemberInfoEditEntity = entity
            requireView().findViewById<ItemEditText>(R.id.member_name_et).setText(entity.memberName)
            requireView().findViewById<ItemEditText>(R.id.member_memo_name_et).setText(entity.memoName)
            requireView().findViewById<ItemEditText>(R.id.member_no_et).setText(entity.memberNo)
            // A source id above zero counts as set. For example, customerSource 0 shows the "no
            // source" hint instead of a name.
            if (entity.customerSource > 0) {
                requireView().findViewById<ItemTextView>(R.id.member_source_tv).hint = entity.customerSourceName
            } else {
                requireView().findViewById<ItemTextView>(R.id.member_source_tv).hint = getString(R.string.member_info_no_source)
            }
            requireView().findViewById<ItemGenderPickerView>(R.id.member_gender_pv).setGender(entity.gender)
            requireView().findViewById<ItemTextView>(R.id.member_level_tv).hint = entity.levelName

            // Level and level lock only apply to full members
            if (!entity.isFullMember()) {
                requireView().findViewById<ItemTextView>(R.id.member_level_tv).visibility = View.GONE
                requireView().findViewById<ListItemSwitchView>(R.id.member_lock_switchTv).visibility = View.GONE
            }
            // Visibility has been decided by the time this check runs: first by setGrowthEnabled,
            // then possibly hidden above for members who are not full members. A lockLevel of 1
            // shows as checked and any other value as unchecked.
            if (requireView().findViewById<ListItemSwitchView>(R.id.member_lock_switchTv).visibility == View.VISIBLE) {
                requireView().findViewById<ListItemSwitchView>(R.id.member_lock_switchTv).setChecked(entity.lockLevel == 1)
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false without
     * touching the entity. For example, a member number "123" passes the empty check but fails the
     * length check of at least four characters. Only when every check passes are the form values
     * copied into the entity.
     */
    private fun validateInput(): Boolean {
        if (requireView().findViewById<ItemEditText>(R.id.member_name_et).text.isEmpty()) {
            ToastUtil.show(R.string.member_add_tips_empty_memberName)
            return false
        }
        if (requireView().findViewById<ItemEditText>(R.id.member_no_et).text.isEmpty()) {
            ToastUtil.show(R.string.member_add_tips_empty_member_no)
            return false
        }
        if (requireView().findViewById<ItemEditText>(R.id.member_no_et).text.length < 4) {
            ToastUtil.show(R.string.member_add_tips_member_no_error)
            return false
        }
        if (mMemberInfoEditEntity.isFullMember()) {
            // levelAlias comes from the incoming entity or from onMemberLevelSelected.
            if (mMemberInfoEditEntity.levelAlias == null) {
                ToastUtil.show(R.string.member_add_tips_level_select)
                return false
            }
        }
        mMemberInfoEditEntity.memberName = requireView().findViewById<ItemEditText>(R.id.member_name_et).text
        mMemberInfoEditEntity.memoName = requireView().findViewById<ItemEditText>(R.id.member_memo_name_et).text
        mMemberInfoEditEntity.memberNo = requireView().findViewById<ItemEditText>(R.id.member_no_et).text
        mMemberInfoEditEntity.gender = requireView().findViewById<ItemGenderPickerView>(R.id.member_gender_pv).result
        // When the switch is hidden, lockLevel keeps the value it arrived with.
        if (requireView().findViewById<ListItemSwitchView>(R.id.member_lock_switchTv).visibility == View.VISIBLE) {
            mMemberInfoEditEntity.lockLevel = if (requireView().findViewById<ListItemSwitchView>(R.id.member_lock_switchTv).isChecked())
                1 else 0
        }
        return true
    }

    override fun onMemberLevelSelected(entity: MemberLevelNewEntity) {
        requireView().findViewById<ItemTextView>(R.id.member_level_tv).hint = entity.levelName
        mMemberInfoEditEntity.levelAlias = entity.levelAlias
        // Picking a level turns the lock on by default.
        requireView().findViewById<ListItemSwitchView>(R.id.member_lock_switchTv).setChecked(true)
    }

    /**
     * Each call refills every field from the argument, replacing any unsaved edits.
     */
    override fun setGrowthEnabled(enabled: Boolean) {
        if (enabled) {
            requireView().findViewById<ListItemSwitchView>(R.id.member_lock_switchTv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ListItemSwitchView>(R.id.member_lock_switchTv).visibility = View.GONE
        }
        bindEntity()
    }

    override fun onBirthdaySelected(birthday: String) {
    }

    override fun onConsultantsSelected(strategies: List<RoleStaffEntity>?) {
    }

    /**
     * The entity stores only srcId, while the name is shown as the hint.
     */
    override fun onMemberSourceSelected(entity: MemberSrcListEntity) {
        requireView().findViewById<ItemTextView>(R.id.member_source_tv).hint = entity.srcName
        mMemberInfoEditEntity.customerSource = entity.srcId
    }

    private fun submit() {
        // The click is tracked before validation, so failed submits are counted too.
        AnalyticsFacade.getInstance().trackViewClick(view, "p_member_info_edit_done", "type", "info")
        if (!validateInput()) {
            return
        }
        // The outcome arrives through the saveResultLiveData observer set up in setupViews.
        mMemberInfoUpdateViewModel.editMember(mMemberInfoEditEntity)
    }
}
