/*
 * Serves as the shared base for member create and edit forms, linking them to the picker pages and
 * delivering the picks back. initViewModel obtains three activity-scoped view models and observes
 * the choice view model's level, staff and source data. It forwards each non-null value to an
 * abstract callback and then calls setupViews. ConsultantListFragment and MemberLevelListFragment
 * write into that same activity-scoped view model, so their result reaches the form once the
 * picker closes.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.annotation.CallSuper
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.Mvp2BaseFragment
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.core.viewmodel.ShopSettingViewModel
import com.youzan.meiye.member.viewmodel.MemberEditInfoChoiceViewModel
import com.youzan.meiye.member.viewmodel.MemberSettingViewModel
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity
import com.youzan.meiye.memberapi.model.MemberSrcListEntity
import com.youzan.meiye.ui.base.DatePickerDialog

abstract class MemberCUBaseFragment : Mvp2BaseFragment() {

    protected lateinit var mEditInfoChoiceViewModel: MemberEditInfoChoiceViewModel
    protected lateinit var mMemberSettingViewModel: MemberSettingViewModel
    protected lateinit var mShopSettingViewModel: ShopSettingViewModel

    abstract fun setupViews()

    abstract fun setGrowthEnabled(enabled: Boolean)

    protected fun showBirthdayPicker() {
        val datePicker = DatePickerDialog.newInstance(object: DatePickerDialog.OnDateSetListener {
            override fun onDateSet(year: Int, month: Int, day: Int) {
                // The parts are joined without zero padding, so year 2021, month 3 and day 7 give
                // "2021-3-7". The month is used exactly as the dialog passes it.
                onBirthdaySelected("$year-$month-$day")
            }
        })
        datePicker.show(fragmentManager, "birthday")
    }

    protected fun openConsultantList() {
        navigator.startPage(ConsultantListFragment::class.java, null)
    }

    protected fun openSourceList() {
        navigator.startPage(MemberSourceListFragment::class.java, null)
    }

    protected fun openLevelList() {
        navigator.startPage(MemberLevelListFragment::class.java, null)
    }

    abstract fun onBirthdaySelected(date: String)

    abstract fun onConsultantsSelected(staffList: List<RoleStaffEntity>?)

    abstract fun onMemberSourceSelected(source: MemberSrcListEntity)

    abstract fun onMemberLevelSelected(level: MemberLevelNewEntity)

    /**
     * Subclasses that override this must call super, because it assigns the view models and calls
     * setupViews.
     */
    @CallSuper
    override fun initViewModel() {
        mEditInfoChoiceViewModel = ViewModelProviders.of(requireActivity(), BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(MemberEditInfoChoiceViewModel::class.java)
        mMemberSettingViewModel = ViewModelProviders.of(requireActivity(), BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(MemberSettingViewModel::class.java)
        mShopSettingViewModel = ViewModelProviders.of(requireActivity(), BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(ShopSettingViewModel::class.java)
        // The view models are activity-scoped, so a value already stored there is also delivered
        // to this observer when it becomes active. Null values are skipped.
        mEditInfoChoiceViewModel.levelData.observe(this, Observer {
            if (it != null) {
                onMemberLevelSelected(it)
            }
        })
        mEditInfoChoiceViewModel.staffListData.observe(this, Observer {
            if (it != null) {
                onConsultantsSelected(it)
            }
        })
        mEditInfoChoiceViewModel.srcData.observe(this, Observer {
            if (it != null) {
                onMemberSourceSelected(it)
            }
        })
        // The emitted setting value is ignored. Growth is read from SettingsCache under a fixed
        // key, with false as the default.
        mMemberSettingViewModel.settingLiveData.observe(this, Observer {
            val isGrowthEnabled = SettingsCache.getInstance().getBoolean("member_setting_growth_enable", false)
            setGrowthEnabled(isGrowthEnabled)
        })
        // This runs last so that setupViews can use every view model assigned above.
        setupViews()
    }

    fun onLoadingChanged(loading: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
