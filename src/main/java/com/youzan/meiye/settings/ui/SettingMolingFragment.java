/*
 * Shows the auto wipe-out (moling) setting as a single switch with two preview panels, one for
 * each state. It gets ShopSettingViewModel from the hosting activity and observes its setting
 * data. Each emitted entity sets the switch and shows the matching preview. Flipping the switch
 * sends the new value back through the view model as 1 or 0. There is no presenter, and initData
 * and showLoading are empty, so all state flows through the observed LiveData.
 */
package com.youzan.meiye.settings.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.view.View;

import com.youzan.meiye.accountapi.model.ShopSettingEntity;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.viewmodel.ShopSettingViewModel;
import com.youzan.meiye.settings.R;
import com.youzan.meiye.ui.switchs.ListItemSwitchView;

/**
 * @description: 抹零设置
 */

public class SettingMolingFragment extends MvpBaseFragment implements Observer<ShopSettingEntity> {
    private ListItemSwitchView switchView;
    private View previewOnView;
    private View previewOffView;

    private ShopSettingViewModel settingsViewModel;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moling_setting_layout;
    }

    @Override
    protected void initView() {
        switchView = (ListItemSwitchView) getViewHelper().findView(R.id.switch_open);
        previewOnView = getViewHelper().findView(R.id.preview_view_on_layout);
        previewOffView = getViewHelper().findView(R.id.preview_view_off_layout);
        // Keyed to the activity rather than this fragment, so the instance, and the setting data
        // it holds, is the one other screens in the same activity get for this class.
        settingsViewModel = ViewModelProviders.of(getActivity(),
                new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(ShopSettingViewModel.class);
        // The observer is registered only after the views are found, because onChanged writes to
        // all three of them at once.
        observeSettings();
        switchView.setOnListener(new ListItemSwitchView.OnSwitchListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                // Maps the boolean to the 1/0 flag that onChanged later reads back from
                // autoWipeOut.
                settingsViewModel.updateAutoWipeOut(isChecked ? 1 : 0);
            }
        });
    }

    private void observeSettings() {
        settingsViewModel.getSettingData().observe(this, this);
    }

    @Override
    protected void initData() {

    }

    public void showLoading(boolean show) {

    }

    @Override
    public void onChanged(@Nullable ShopSettingEntity resource) {
        // A null entity leaves the current switch and preview state untouched.
        if (resource != null) {
            // Only the value 1 counts as on. Any other value, such as 0 or 2, shows the switch off
            // with the off preview.
            if (resource.autoWipeOut == 1) {
                switchView.setChecked(true);
                previewOnView.setVisibility(View.VISIBLE);
                previewOffView.setVisibility(View.GONE);
            } else {
                switchView.setChecked(false);
                previewOnView.setVisibility(View.GONE);
                previewOffView.setVisibility(View.VISIBLE);
            }
        }
    }
}
