/*
 * Deprecated notification settings page with two switches, one for the notice beep tone and one
 * for do-not-disturb at night, plus a warning text shown while the system volume is 0. Both
 * switches log a click to analytics, then write 1 or 0 through the activity-scoped
 * ShopSettingViewModel. Observed setting data either fills the switches or, when null, switches to
 * the empty view, and onRetry reloads it. A broadcast receiver for the volume-change action keeps
 * the warning current. It is registered in initData and whenever the page becomes visible, and
 * unregistered when it is hidden or its view is destroyed.
 */
package com.youzan.meiye.settings.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.accountapi.model.ShopSettingEntity;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AudioUtil;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.viewmodel.ShopSettingViewModel;
import com.youzan.meiye.settings.R;
import com.youzan.meiye.ui.switchs.ListItemSwitchView;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;

@Deprecated
public class SettingNoticeFragment extends MvpBaseFragment implements Observer<ShopSettingEntity> {
    /**
     * Package-private, so the nested receiver and other classes in the package can reach it. It is
     * shown only while the volume reads 0.
     */
    TextView voiceStatusText;
    private ListItemSwitchView voiceSwitch;
    private ListItemSwitchView disturbSwitch;

    private ShopSettingViewModel settingsViewModel;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    public void showLoading(boolean show) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_fragment_voice;
    }

    @Override
    protected void initView() {
        // Fetched first because both switch listeners below call into it.
        settingsViewModel = ViewModelProviders.of(getActivity(),
                new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(ShopSettingViewModel.class);
        voiceStatusText = (TextView) getViewHelper().findView(R.id.tv_setting_voice_status);
        voiceSwitch = (ListItemSwitchView) getViewHelper().findView(R.id.switch_open);
        voiceSwitch.setOnListener(new ListItemSwitchView.OnSwitchListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                AnalyticsFacade.getInstance().trackViewClick(voiceSwitch, "p_setting_subscribe_notice_audio_switch");
                // Turns the switch state into the 1/0 flag that applySettings compares with
                // noticeBeepToneOpen.
                settingsViewModel.updateNoticeBeepTone(isChecked ? 1 : 0);
            }
        });
        disturbSwitch = (ListItemSwitchView) getViewHelper().findView(R.id.switch_disturb);
        disturbSwitch.setOnListener(new ListItemSwitchView.OnSwitchListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                AnalyticsFacade.getInstance().trackViewClick(disturbSwitch, "p_setting_night_not_disturb_switch");
                // Writes 1 or 0 for the night setting, which applySettings reads back from
                // notDisturbAtNight.
                settingsViewModel.updateNotDisturbAtNight(isChecked ? 1 : 0);
            }
        });
        // Registered last, after both switches exist, because applySettings sets both of them.
        observeSettings();
    }

    private void observeSettings() {
        settingsViewModel.getSettingData().observe(this, this);
    }

    @Override
    protected void initData() {
        // Reads the volume once so the warning is correct before any volume broadcast arrives,
        // then starts listening for changes.
        updateVoiceStatus();
        registerVolumeReceiver();
    }

    /**
     * Holds the most recently created receiver. Each call to registerVolumeReceiver replaces it.
     */
    VolumeChangeReceiver volumeReceiver;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops volume updates once the views that updateVoiceStatus touches are gone.
        unregisterVolumeReceiver();
    }

    @Override
    public void onChanged(@Nullable ShopSettingEntity resource) {
        // Data brings back the content layout before the switches are set. A null value shows the
        // empty state, from which onRetry can reload.
        if (resource != null) {
            showContent();
            applySettings(resource);
        } else {
            showEmptyView();
        }
    }

    private void applySettings(ShopSettingEntity resource) {
        voiceSwitch.setChecked(resource.noticeBeepToneOpen == 1);
        disturbSwitch.setChecked(resource.notDisturbAtNight == 1);
    }

    /**
     * Asks the shared view model to fetch the settings again. The result comes back through
     * onChanged.
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        settingsViewModel.loadSetting();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            registerVolumeReceiver();
        } else {
            unregisterVolumeReceiver();
        }
    }

    /**
     * 系统音量为0时显示提示
     */
    private void updateVoiceStatus() {
        // Reads the volume through AudioUtil each time, so any nonzero level, such as 1, hides the
        // warning.
        if (AudioUtil.getSystemVolume() == 0) {
            voiceStatusText.setVisibility(View.VISIBLE);
        } else {
            voiceStatusText.setVisibility(View.GONE);
        }
    }

    private void registerVolumeReceiver() {
        // A new receiver object is created on every call. The filter matches only the
        // volume-change action string that onReceive checks again.
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(volumeReceiver, volumeFilter);
    }

    private void unregisterVolumeReceiver() {
        // Does nothing before the first registration. An IllegalArgumentException, thrown when the
        // receiver is not currently registered, is caught and printed, so calling this twice is
        // harmless.
        if (volumeReceiver != null) {
            try {
                getActivity().unregisterReceiver(volumeReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // The action is compared against the same literal used in the filter. A match re-reads
            // the volume and refreshes the warning.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                updateVoiceStatus();
            }
        }

    }

}
