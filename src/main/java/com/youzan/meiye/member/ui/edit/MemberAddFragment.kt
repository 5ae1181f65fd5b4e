/*
 * A form for creating a member: picker callbacks and text fields fill a MemberAddEntity, which
 * validateForm checks and completes before submitForm passes it to MemberEditViewModel.addMember.
 * setupViews must run before resetForm, because reloadData only starts the loads and their results
 * come back through the observers registered there. Arriving data fills in defaults and shows or
 * hides views: the first level, the cost-password field, and the level section and title. On
 * success the fragment either finishes its MemberAddActivity or resets itself for another entry.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.View

import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.accountapi.model.ShopSettingEntity
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.base.utils.crypto.PasswordCipher
import com.youzan.meiye.commonapi.model.CountryCodeEntity
import com.youzan.meiye.core.constants.MemberEventNames
import com.youzan.meiye.core.fragment.CountryCodeDialogFragment
import com.youzan.meiye.core.model.shop.verify.StoreAddress
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.member.R
import com.youzan.meiye.member.viewmodel.MemberLimitViewModel
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.memberapi.model.MemberAddEntity
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.memberapi.model.MemberSrcListEntity
import com.youzan.meiye.memberapi.viewmodel.edit.MemberEditViewModel
import com.youzan.meiye.memberapi.viewmodel.info.MemberLevelListViewModel
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import kotlinx.android.synthetic.main.fragment_member_add.*

@AutoLifePresenterClass
class MemberAddFragment : MemberCUBaseFragment() {

    // Its memberLiveData reports the created member after addMember is called from submitForm.
    private lateinit var mMemberAddViewModel: MemberEditViewModel

    // Each non-empty list it emits makes its first level the default selection.
    private lateinit var mMemberLevelListViewModel: MemberLevelListViewModel

    // Nullable, so it is only used through safe calls.
    private var limitViewModel: MemberLimitViewModel? = null

    // Picker selections are written here as soon as they are made, and text fields only in
    // validateForm. resetForm swaps in a new instance, so earlier selections such as the country
    // code are dropped.
    private var addEntity: MemberAddEntity = MemberAddEntity()

    private var fromMain = false

    // Read from the arguments on every updateLevelLayout call. validateForm also maps 2 to
    // invokeSrc 2 and any other value to 0.
    private var addType = 0

    fun setLoading(isLoading: Boolean) {
    }

    override fun setupViews() {
        limitViewModel = getViewModel(MemberLimitViewModel::class.java)
        limitViewModel?.let {
            it.limitData?.observe(this, Observer<Int> { o ->
                if (o != null) {
                    // Any non-zero limit counts as a limit. For example, 0 shows the level section
                    // when addType is 0.
                    updateLevelLayout(o != 0)
                }
            })
        }
        mMemberAddViewModel = getViewModel(MemberEditViewModel::class.java)
        mMemberLevelListViewModel = getViewModel(MemberLevelListViewModel::class.java)
        // Every emission is treated as a success, including a null entity; null only skips the
        // event that carries the member.
        mMemberAddViewModel.memberLiveData.observe(this, Observer<MemberListEntity?> { entity ->
            onMemberAddSuccess(entity)
        })

        mMemberLevelListViewModel.levelsLiveData.observe(this, Observer<List<MemberLevelNewEntity>?> { list ->
            if (list != null && !list.isEmpty()) {
                // Auto-selecting a level fills levelAlias, which validateForm requires. An empty
                // list leaves it null until the user picks one.
                onMemberLevelSelected(list[0])
            }
        })

        mShopSettingViewModel.settingData.observe(this, Observer<ShopSettingEntity> { shopSettingEntity ->
            updateCostPwdViews(shopSettingEntity)
        })
    }

    // All three views follow one condition: isCodeVerify and isPwdVerify must both be true, and a
    // null entity hides them. Hiding the field also makes validateCostPwd pass and sends an empty
    // password.
    private fun updateCostPwdViews(entity: ShopSettingEntity?) {
        member_cost_pwd_et
                .visibility = if (entity != null && entity.isCodeVerify && entity.isPwdVerify) View.VISIBLE else View.GONE
        cost_pwd_top_line
                .visibility = if (entity != null && entity.isCodeVerify && entity.isPwdVerify) View.VISIBLE else View.GONE
        cost_pwd_bottom_line
                .visibility = if (entity != null && entity.isCodeVerify && entity.isPwdVerify) View.VISIBLE else View.GONE
    }

    // addType takes priority over the limit. 2 always shows levels with the member title, 1 always
    // hides them with the potential title, and 0 hides them only when hasLimit is true. The
    // visibility set here later decides fullMember.
    private fun updateLevelLayout(hasLimit: Boolean) {
        addType = getArgs().getInt("member_master_add_type", 0)
        if (2 == addType) {
            member_level_layout.visibility = View.VISIBLE
            member_add_title_layout.setTitleTextView(getString(R.string.member_add_title))
        } else if (1 == addType) {
            member_level_layout.visibility = View.GONE
            member_add_title_layout.setTitleTextView(getString(R.string.member_add_potential_title))
        } else if (hasLimit) {
            member_level_layout.visibility = View.GONE
            member_add_title_layout.setTitleTextView(getString(R.string.member_add_potential_title))
        } else {
            member_level_layout.visibility = View.VISIBLE
            member_add_title_layout.setTitleTextView(getString(R.string.member_add_title))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_member_add
    }

    override fun initView() {
        fromMain = getArgs().getBoolean("FROM_MAIN", false)
        // The left button has the same effect inside MemberAddActivity either way. Elsewhere it
        // hides the fragment when opened from main, and otherwise clears the form.
        if (fromMain) {
            member_add_title_layout.setLeftTextView(getString(R.string.cancel))
            member_add_title_layout.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                override fun onTitleLeftClick() {
                    if (activity is MemberAddActivity) {
                        (activity as MemberAddActivity).finish()
                    } else {
                        getContainer().showFragment(null)
                    }
                }
            })
        } else {
            member_add_title_layout.setLeftTextView(getString(R.string.clear))
            member_add_title_layout.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                override fun onTitleLeftClick() {
                    if (activity is MemberAddActivity) {
                        (activity as MemberAddActivity).finish()
                    } else {
                        resetForm()
                    }
                }
            })
        }

        member_mobile_et.setupCountryPicker(requireActivity(),
                object : CountryCodeDialogFragment.OnCountryCodeSelectedListener {
                    override fun onCountryCodeSelected(countryCodeEntity: CountryCodeEntity) {
                        addEntity.countryCode = countryCodeEntity.code
                    }
                }
        )

        member_add_title_layout.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onTitleRightClick() {
                submitForm()
            }
        })

        member_birthday_et.setOnClickListener {
            showBirthdayPicker()
        }

        member_level_tv.setOnClickListener {
            openLevelList()
        }
        member_source_tv.setOnClickListener {
            openSourceList()
        }
        member_consultant_tv.setOnClickListener {
            openConsultantList()
        }
    }

    // Resetting also starts every data load, so initData needs nothing else.
    override fun initData() {
        resetForm()
    }

    // Checks run in order and stop at the first failure with a toast. For example, member number
    // "123" passes the empty check but fails the length check. Only when every check passes are
    // the fields copied into addEntity.
    private fun validateForm(): Boolean {
        if (member_name_et.getText().isEmpty()) {
            ToastUtil.show(R.string.member_add_tips_empty_memberName)
            return false
        }
        if (member_mobile_et.getTextInput().isEmpty()) {
            ToastUtil.show(R.string.member_add_tips_empty_mobile)
            return false
        }
        if (member_no_et.getText().isEmpty()) {
            ToastUtil.show(R.string.member_add_tips_empty_member_no)
            return false
        }
        if (member_no_et.getText().length < 4) {
            ToastUtil.show(R.string.member_add_tips_member_no_error)
            return false
        }
        if (!member_mobile_et.isValid()) {
            ToastUtil.show(R.string.kaidan_mobile_input_tips)
            return false
        }
        if (addEntity.levelAlias == null) {
            ToastUtil.show(R.string.member_add_tips_level_select)
            return false
        }
        if (!validateCostPwd()) {
            KeyboardUtils.showKeyboard(member_cost_pwd_et.getEditTextView())
            return false
        }
        // Reads the visibility chosen by updateLevelLayout, so what the user saw decides
        // fullMember and lockLevel.
        val openLevel = member_level_layout.visibility == View.VISIBLE
        addEntity.let {
            it.memberName = member_name_et.getText()
            it.memoName = member_memo_name_et.getText()
            it.memberNo = member_no_et.getText()
            it.remark = member_remark_et.getText().toString()
            it.mobile = member_mobile_et.getTextInput()
            it.gender = member_gender_pv.result
            it.wxAccount = member_wx_et.getText()
            // The password is encoded only when the field is shown; otherwise an empty string is
            // sent.
            it.password = if (member_cost_pwd_et.visibility == View.VISIBLE) {
                PasswordCipher.encode(member_cost_pwd_et.getText())
            } else {
                ""
            }
            it.belongDeptId = MeiyeAccount.get().store.getDeptId()
            // lockLevel is set only when both the level section and the switch from
            // setGrowthEnabled are visible; otherwise the entity keeps its own value.
            if (openLevel && member_lock_switchTv.visibility == View.VISIBLE) {
                it.lockLevel = if (member_lock_switchTv.isChecked()) 1 else 0
            }
            // A null area code leaves whatever value addEntity already holds.
            if (member_address_tv.getAreaCode() != null) {
                addEntity.areaCode = member_address_tv.getAreaCode()
            }
            it.address = member_address_detail_et.getText()
            it.fullMember = if (openLevel) 1 else 0
            it.invokeSrc = if (addType == 2) 2 else 0
        }
        return true
    }

    // A hidden field always passes. A shown one needs at least 6 characters and must not be blank,
    // so "12345" fails and the caller then opens the keyboard on it.
    private fun validateCostPwd(): Boolean {
        if (member_cost_pwd_et.visibility == View.GONE) return true
        if (member_cost_pwd_et.getText().isBlank() || member_cost_pwd_et.getText().length < 6) {
            ToastUtil.show(R.string.member_add_tips_empty_cost_pwd)
            return false
        }
        return true
    }

    private fun resetForm() {
        member_name_et.setText("")
        member_memo_name_et.setText("")
        member_mobile_et.reset()
        member_wx_et.setText("")
        member_cost_pwd_et.setText("")
        member_remark_et.setText("")
        member_gender_pv.clearSelection()
        member_lock_switchTv.setChecked(false)
        member_birthday_et.setHint(getString(R.string.tips_choose))
        member_level_tv.setHint(getString(R.string.tips_choose))
        member_consultant_tv.setHint(getString(R.string.tips_choose))
        member_address_tv.bind(requireFragmentManager(), StoreAddress())
        // Pre-fills an 8-digit member number, which passes the 4-character minimum in
        // validateForm.
        member_no_et.setText(StringUtils.randomDigits(8))
        addEntity = MemberAddEntity()
        // The cached default of -1 counts as a limit, so with addType 0 the level section stays
        // hidden until the limit observer reports 0.
        updateLevelLayout(SettingsCache.getInstance().getInt("member_limit_setting", -1) != 0)
        // Runs after addEntity is replaced so the default source lands on the new entity.
        // reloadData comes last for the same reason: the auto-selected level must land there too.
        setDefaultSource()
        reloadData()
    }

    // Starts the loads; their results arrive through the observers set up in setupViews.
    private fun reloadData() {
        mMemberLevelListViewModel.loadLevels()
        mMemberSettingViewModel.loadSetting()
        mShopSettingViewModel.loadSetting()
        limitViewModel?.let {
            it.loadLimit()
        }
    }

    // Applied through the same handler as a user's pick, so the label and customerSource stay in
    // sync.
    private fun setDefaultSource() {
        val entity = MemberSrcListEntity()
        entity.srcId = 702
        entity.srcName = getString(R.string.member_source_input)
        onMemberSourceSelected(entity)
    }

    // The list-update event is always posted; the event carrying the member is posted only when
    // one is returned.
    private fun onMemberAddSuccess(result: MemberListEntity?) {
        ToastUtil.show(getString(R.string.member_add_tips_success))
        RxBus.getInstance().post(Intent(MemberConstants.MEMBER_LIST_UPDATE_EVENT))
        result?.let {
            RxBus.getInstance().post(Intent(MemberEventNames.MemberEvents.addMemberSuccess).apply { putExtra("member_list_entity", it) })
        }
        if (activity is MemberAddActivity) {
            (activity as MemberAddActivity).finish()
        } else {
            resetForm()
        }
    }

    // validateForm only sends lockLevel while this switch is visible.
    override fun setGrowthEnabled(enabled: Boolean) {
        if (enabled) {
            member_lock_switchTv.visibility = View.VISIBLE
        } else {
            member_lock_switchTv.visibility = View.GONE
        }
    }

    override fun onMemberLevelSelected(entity: MemberLevelNewEntity) {
        member_level_tv.setHint(entity.levelName)
        addEntity.levelAlias = entity.levelAlias
    }

    override fun onBirthdaySelected(birthday: String) {
        member_birthday_et.setHint(birthday)
        addEntity.birthday = birthday
    }

    // A null list shows an empty label and stores a null id list.
    override fun onConsultantsSelected(list: List<RoleStaffEntity>?) {
        member_consultant_tv.setHint(joinConsultantNames(list))
        addEntity.consultantIdList = list?.map { it.yzUid }
    }

    override fun onMemberSourceSelected(entity: MemberSrcListEntity) {
        member_source_tv.setHint(entity.srcName)
        addEntity.customerSource = entity.srcId
    }

    private fun submitForm() {
        if (validateForm()) {
            // The result arrives asynchronously through memberLiveData rather than from this call.
            mMemberAddViewModel.addMember(addEntity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Names are joined with commas and no trailing comma, so ["A", "B"] gives "A,B". A null or
    // empty list gives "".
    private fun joinConsultantNames(list: List<RoleStaffEntity>?): String {
        return if (list == null) {
            ""
        } else {
            StringBuilder().apply {
                list.forEachIndexed { index, entity ->
                    append(entity.realName).append(if (index != list.size - 1) "," else "")
                }
            }.toString()
        }
    }

}
