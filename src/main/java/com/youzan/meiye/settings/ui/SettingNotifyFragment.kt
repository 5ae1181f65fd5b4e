/*
 * Lets the user choose between voice broadcast and system notification for reservation notices,
 * and toggle do-not-disturb at night. The screen first shows the copy cached under MSG_SETTINGS,
 * then asks MessageNoticeSettingViewModel for the server copy, which rebinds the views through
 * settingLiveData. Loading runs again when the page becomes visible or after a retry. Each change
 * is sent through saveSetting and written to the cache only after the server reports success.
 */
package com.youzan.meiye.settings.ui

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.CheckedTextView
import com.youzan.meiye.commonapi.model.message.MessageSettingEntity
import com.youzan.meiye.commonapi.viewmodel.message.MessageNoticeSettingViewModel
import com.youzan.meiye.core.settings.SettingsCache as BaseSharedPreferences
import com.youzan.meiye.settings.R
import com.youzan.meiye.ui.switchs.ListItemSwitchView
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.setting_fragment_notice.*

class SettingNotifyFragment : BaseSplitFragment(), ListItemSwitchView.OnSwitchListener {

    // Set in initViewModel. initView and the click handlers use it, so initViewModel must run
    // first.
    private lateinit var mGetSettingsViewModel: MessageNoticeSettingViewModel

    override fun getLayoutId(): Int {
        return R.layout.setting_fragment_notice
    }

    override fun initViewModel() {
        mGetSettingsViewModel = getViewModel(MessageNoticeSettingViewModel::class.java)
        // The !! throws if the LiveData ever emits null.
        mGetSettingsViewModel.settingLiveData.observe(this, Observer { setting ->
            bindSettings(setting!!)
        })

        // A network error replaces the content with the error view, and onRetry then reloads.
        mGetSettingsViewModel.netWorkErrorObserver().observe(this, Observer { showErrorView() })
    }

    override fun initView() {
        // Binding the cached copy first gives the user a state to see before the network answers.
        // This call also attaches the switch listener through updateDisturbSwitch.
        val settings = cachedSettings()

        bindSettings(settings)

        tts_ctv.setOnClickListener {
            onSubscribeItemChecked(tts_ctv)
        }
        sys_ctv.setOnClickListener {
            onSubscribeItemChecked(sys_ctv)
        }
        mGetSettingsViewModel.loadSetting()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before initViewModel, so the isInitialized check keeps the lateinit
        // field from throwing.
        if (isVisibleToUser && ::mGetSettingsViewModel.isInitialized) {
            mGetSettingsViewModel.loadSetting()
        }
    }

    override fun onRetry() {
        super.onRetry()
        mGetSettingsViewModel.loadSetting()
    }

    // Nothing is sent when the tapped option is already the stored one. For example, tapping
    // tts_ctv while reserveNoticeType is 1 does nothing.
    private fun onSubscribeItemChecked(view: CheckedTextView) {
        val settings = cachedSettings()
        if (view == tts_ctv) {
            val noticeType = settings.reserveNoticeType
            if (noticeType == null || noticeType != 1) {
                // apply changes the freshly read cached copy before the request, so the same
                // object is cached on success. On failure it is dropped and the cache keeps its
                // old value.
                mGetSettingsViewModel.saveSetting(settings.apply {
                    reserveNoticeType = 1
                }) { success ->
                    if (success) {
                        //保存成功后更新选中状态
                        updateCheckedViews(view)
                        BaseSharedPreferences.getInstance().putAndCommit("MSG_SETTINGS", settings)
                    }
                }
            }
        } else if (view == sys_ctv) {
            val noticeType = settings.reserveNoticeType
            if (noticeType == null || noticeType != 0) {
                mGetSettingsViewModel.saveSetting(settings.apply {
                    reserveNoticeType = 0
                }) { success ->
                    if (success) {
                        //保存成功后更新选中状态
                        updateCheckedViews(view)
                        BaseSharedPreferences.getInstance().putAndCommit("MSG_SETTINGS", settings)
                    }
                }
            }
        }
    }

    override fun onSwitchCheckedChangeListener(checked: Boolean) {
        // Only notDisturbAtNight is set on a new entity, so the request carries just that field
        // and not the cached notice type.
        mGetSettingsViewModel.saveSetting(MessageSettingEntity().apply {
            notDisturbAtNight = if (checked) 1 else 0
        }) {
            // On failure the switch is set back without firing this listener again.
            if (!it) {
                //保存失败，复原
                updateDisturbSwitch(!checked)
            } else {
                // The cached copy is updated in place, so the stored notice type is kept.
                BaseSharedPreferences.getInstance().putAndCommit("MSG_SETTINGS", cachedSettings().apply {
                    notDisturbAtNight = if (checked) 1 else 0
                })
            }
        }
    }

    /** The copy cached under "MSG_SETTINGS", or defaults when nothing is cached. */
    private fun cachedSettings(): MessageSettingEntity =
            BaseSharedPreferences.getInstance().getObject("MSG_SETTINGS", MessageSettingEntity::class.java)
                    ?: MessageSettingEntity()

    private fun bindSettings(settings: MessageSettingEntity) {
        //1-语音播报，其他-系统通知
        val noticeType = settings.reserveNoticeType
        // Only 1 selects voice broadcast, while null, 0 or any other value selects system
        // notification. notDisturbAtNight likewise turns the switch on only when it is 1.
        if (noticeType == null || noticeType != 1) {
            updateCheckedViews(sys_ctv)
        } else {
            updateCheckedViews(tts_ctv)
        }

        updateDisturbSwitch(settings.notDisturbAtNight == 1)
    }

    // Exactly one of the two options ends up checked.
    private fun updateCheckedViews(view: View) {
        tts_ctv.isChecked = view == tts_ctv
        sys_ctv.isChecked = view == sys_ctv
    }

    private fun updateDisturbSwitch(checked: Boolean) {
        // The listener is detached while the state is set in code, so it is not called back and
        // does not start another save.
        switch_disturb.setOnListener(null)
        switch_disturb.setChecked(checked)
        switch_disturb.setOnListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
