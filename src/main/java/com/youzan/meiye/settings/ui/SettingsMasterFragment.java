/*
 * Master list of a split-screen settings screen with items for notices, printer devices, wipe-out
 * (moling) and skin devices, plus version text, an update-check button and a log-upload link.
 * Clicking an item marks it selected and asks the split controller to show that item's detail
 * fragment. initView binds the views and view models and starts observers. initData then selects
 * the notice item, shows its detail and triggers the first loads. Permission keys decide whether
 * the printer and moling items are shown, and the skin item appears only when the shop has
 * devices. The moling item's hint follows the autoWipeOut flag from the activity-level settings
 * model.
 */
package com.youzan.meiye.settings.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.ShopSettingEntity;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.utils.ChannelConfig;
import com.youzan.meiye.base.utils.DeviceSnStore;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.commonapi.viewmodel.upload.UploadLogViewModel;
import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.core.helper.ShopSkinDeviceHelper;
import com.youzan.meiye.core.viewmodel.ShopSettingViewModel;
import com.youzan.meiye.core.viewmodel.ShopSkinDeviceViewModel;
import com.youzan.meiye.core.widget.dialog.AppInfoDialog;
import com.youzan.meiye.core.widget.itemview.ItemMaster;
import com.youzan.meiye.memberapi.model.skin.ShopSkinDeviceInfoEntity;
import com.youzan.meiye.settings.R;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.mobile.zanlog.ui.QiNiuUploadActivity;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import java.util.List;

public class SettingsMasterFragment extends BaseSplitFragment implements View.OnClickListener {

    ItemMaster noticeItem;
    ItemMaster printerItem;
    ItemMaster skinItem;
    ItemMaster molingItem;
    TextView versionText;
    TextView updateButton;
    private ShopSettingViewModel settingsViewModel;

    private UploadLogViewModel uploadLogViewModel;
    private ShopSkinDeviceViewModel skinDeviceViewModel;

    private View logReportView;

    @Override
    protected int getLayoutId() {
        return R.layout.settings_fragment_main;
    }

    /**
     * Can run before initView, which is why settingsViewModel and skinItem are null-checked.
     * Becoming visible refreshes the skin item and reloads settings. Becoming hidden cancels any
     * update check started under this class's simple name, the same tag onClick passes to
     * checkUpdate.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateSkinVisibility();
            if (settingsViewModel != null) {
                settingsViewModel.loadSetting();
            }
        } else {
            DeviceSnStore.INSTANCE.cancelCheck(SettingsMasterFragment.class.getSimpleName());
        }
    }

    @Override
    protected void initView() {
        noticeItem = (ItemMaster) getViewHelper().findView(R.id.notice_item);
        printerItem = (ItemMaster) getViewHelper().findView(R.id.printer_item);
        skinItem = (ItemMaster) getViewHelper().findView(R.id.skin_item);
        updateButton = (TextView) getViewHelper().findView(R.id.tv_update);
        molingItem = (ItemMaster) getViewHelper().findView(R.id.moling_item);
        versionText = (TextView) getViewHelper().findView(R.id.tv_version);
        logReportView = getViewHelper().findView(R.id.tv_log_report);

        molingItem.setOnClickListener(this);
        noticeItem.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        printerItem.setOnClickListener(this);
        logReportView.setOnClickListener(this);
        skinItem.setOnClickListener(this);
        // A long press opens the app info dialog if the fragment still has a manager. Returning
        // true consumes the event even when no dialog is shown.
        versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getFragmentManager() != null) {
                    new AppInfoDialog()
                            .showDialog(getFragmentManager(), "app_info_dialog_fragment");
                }
                return true;
            }
        });

        // Requested against the hosting activity, the same owner the detail settings fragments
        // pass when they get ShopSettingViewModel.
        settingsViewModel = obtainViewModel(ShopSettingViewModel.class, requireActivity());
        uploadLogViewModel = getViewModel(UploadLogViewModel.class);
        skinDeviceViewModel = getViewModel(ShopSkinDeviceViewModel.class);

        // Visibility is recomputed from PermissionManager on every change, so the emitted list
        // itself is not used.
        AccountManager.getInstance().getStore().getPermKeysLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> permission) {
                refreshItemBadges();
            }
        });
        observeViewModels();
        updateSkinVisibility();
    }



    private void observeViewModels() {
        // A null entity leaves the hint as it is. autoWipeOut equal to 1 shows the "open" text and
        // any other value shows "unopen".
        settingsViewModel.getSettingData().observe(this, new Observer<ShopSettingEntity>() {
            @Override
            public void onChanged(@Nullable ShopSettingEntity resource) {
                if (resource != null) {
                    updateVoiceHint(resource.autoWipeOut == 1);
                }
            }
        });
        // Every token emitted opens the upload screen, and a null token is passed on as is. The
        // account extra joins the account and department name with a hyphen, so account "a1" in
        // department "D" gives "a1-D".
        uploadLogViewModel.getUploadTokenLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                Intent uploadIntent = new Intent(getContext(), QiNiuUploadActivity.class);
                uploadIntent.putExtra("upload_account", AccountManager.getInstance().getStore().getAccount() + "-" + AccountManager.getInstance().getStore().getDepartmentNonNull().getDeptName());
                uploadIntent.putExtra("qiniu_upload_token", s);
                startActivity(uploadIntent);
            }
        });
        //监听店铺设备信息是否加载成功
        skinDeviceViewModel.getDeviceInfoLiveData().observe(this, new Observer<ShopSkinDeviceInfoEntity>() {
            @Override
            public void onChanged(@Nullable ShopSkinDeviceInfoEntity shopSkinDeviceInfoEntity) {
                updateSkinVisibility();
            }
        });
    }

    private void refreshItemBadges() {
        // Both permission keys are checked by PermissionManager, with View.GONE passed as the
        // visibility to apply to the item.
        PermissionManager.INSTANCE.setVisibilityByPerm("p_Cst0", printerItem, View.GONE);
        PermissionManager.INSTANCE.setVisibilityByPerm("p_Cst1", molingItem, View.GONE);
    }

    @Override
    protected void initData() {
        // Notice is the default selection, and its detail is SettingNotifyFragment, matching the
        // notice branch in onClick.
        updateSelection(R.id.notice_item);
        getSplitController().showDetailFragment(SettingNotifyFragment.class, null);
        settingsViewModel.loadSetting();
        skinDeviceViewModel.loadDeviceInfo();

        // Custom channels lose all compound drawables on the version text, leaving only the text.
        if (ChannelConfig.INSTANCE.isCustomChannel()) {
            versionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The version name is inserted into the settings_version format string.
        versionText.setText(String.format(getString(R.string.settings_version), AppHolder.getInstance().getVersionName()));
        refreshItemBadges();
    }

    /**
     * An id of 0 changes nothing. Any other id selects the matching item and clears the rest, and
     * an id matching none of the four clears all of them.
     */
    private void updateSelection(int itemId) {
        if (itemId != 0) {
            noticeItem.setSelected(itemId == R.id.notice_item);
            printerItem.setSelected(itemId == R.id.printer_item);
            molingItem.setSelected(itemId == R.id.moling_item);
            skinItem.setSelected(itemId == R.id.skin_item);
        }
    }

    /**
     * The four list items update the selection before showing a detail. Printer and skin pass
     * their item id to showDetailFragmentForItem, with their fragment classes taken from
     * FragmentClassProvider. The log-upload and update actions leave the selection unchanged. The
     * log branch only requests a token, and the upload screen is opened later by the token
     * observer. The auto-track call at the end runs for every click, including ids that match no
     * branch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.notice_item) {
            updateSelection(v.getId());
            getSplitController().showDetailFragment(SettingNotifyFragment.class, null);
        } else if (v.getId() == R.id.printer_item) {
            updateSelection(v.getId());
            Class deviceClass = FragmentClassProvider.getDeviceMainFragment();
            getSplitController().showDetailFragmentForItem(R.id.printer_item, deviceClass, null);
        } else if (v.getId() == R.id.tv_log_report) {
            AnalyticsFacade.getInstance().trackViewClick(v, "p_setting_upload_log");
            uploadLogViewModel.fetchUploadToken();
        } else if (v.getId() == R.id.moling_item) {
            updateSelection(v.getId());
            getSplitController().showDetailFragment(SettingMolingFragment.class, null);
        } else if (v.getId() == R.id.tv_update) {
            AnalyticsFacade.getInstance().trackViewClick(v, "p_setting_version_update");
            DeviceSnStore.INSTANCE.checkUpdate(requireContext(), SettingsMasterFragment.class.getSimpleName(), false, null);
        } else if (v.getId() == R.id.skin_item) {
            updateSelection(v.getId());
            getSplitController().showDetailFragmentForItem(R.id.skin_item, FragmentClassProvider.getSkinDeviceManagerFragment(), null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The null check covers calls from setUserVisibleHint that arrive before initView has bound
     * skinItem.
     */
    private void updateSkinVisibility() {
        if(skinItem != null) {
            skinItem.setVisibility(ShopSkinDeviceHelper.hasShopDevices() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the moling item's hint from the status flag alone. The observer in observeViewModels is
     * its only caller.
     */
    private void updateVoiceHint(final boolean status) {
        molingItem.setHint(status ? getString(R.string.setting_voice_status_open) : getString(R.string.setting_voice_status_unopen));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
