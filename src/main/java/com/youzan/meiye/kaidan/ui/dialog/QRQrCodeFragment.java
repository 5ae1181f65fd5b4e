/*
 * Shows a recharge QR code whose image arrives as base64 text from a view model, and saves that
 * image once storage-write permission is held. Loading runs from initData, onReload and visible
 * transitions through refresh to refreshQrCode. That method either redraws the cached string or
 * shows loading and asks the view model to load. The LiveData observer set in initViewModel then
 * shows content or an error and fills the cache. refreshQrCode uses viewModel, so initViewModel
 * has to run before any refresh. The title bar's right button starts saving, either directly or
 * through a permission request under code 11020.
 */
package com.youzan.meiye.kaidan.ui.dialog;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;

import com.youzan.meiye.base.utils.BitmapUtil;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.widget.qrcode.QrCodeLayout;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.viewmodel.rechargeRule.RechargeRuleViewModel;
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleQrCodeEntity;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.util.DialogUtils;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.SettingDialogCallback;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.List;

public class QRQrCodeFragment extends Mvp2BaseFragment implements PermissionCallbacks {

    QrCodeLayout qrCodeLayout;
    CommonTitleLayout titleLayout;
    /**
     * Cached base64 image. It is null until the first non-null result arrives, and nothing here
     * clears it, so later refreshes redraw it without loading again.
     */
    String qrCodeBase64;
    private RechargeRuleViewModel viewModel;

    /**
     * Shortcut that passes an empty tag text.
     */
    private void showQrCode(String text, String qrCodeUrl) {
        showQrCode(text, "", qrCodeUrl);
    }

    /**
     * The last argument holds base64 image data, which is decoded to a bitmap here rather than
     * fetched.
     */
    private void showQrCode(String subText, String tagText, String qrCodeUrl) {
        qrCodeLayout.setSubText(subText);
        qrCodeLayout.setTagText(tagText);
        qrCodeLayout.setQrBitmap(BitmapUtil.base64ToBitmap(qrCodeUrl));
    }

    @Override
    protected void initViewModel() {
        // The factory receives the hosting activity, while of(this) scopes the model to this
        // fragment.
        viewModel = ViewModelProviders.of(this, new BaseViewModel.Factory(getActivity())).get(RechargeRuleViewModel.class);
        viewModel.getQrCode().observe(this, new Observer<RechargeRuleQrCodeEntity>() {
            @Override
            public void onChanged(@Nullable RechargeRuleQrCodeEntity rechargeRuleQrCodeEntity) {
                // A null entity shows the error state and leaves qrCodeBase64 null, so a later
                // refresh or reload asks the view model again.
                if (rechargeRuleQrCodeEntity == null) {
                    showError();
                } else {
                    showContent();
                    // Cached before drawing so that later refreshes skip loadQrCode.
                    qrCodeBase64 = rechargeRuleQrCodeEntity.imgOfBase64;
                    showQrCode("", qrCodeBase64);
                }
            }
        });
    }

    private void refreshQrCode() {
        //没有缓存的二维码时重新获取
        if (qrCodeBase64 == null) {
            showLoading();
            viewModel.loadQrCode();
        } else {
            showQrCode("", qrCodeBase64);
        }
    }

    @AfterPermissionGranted(11020)
    private void saveQrCode() {
        // qrCodeLayout is only set in initView, so a save before the view exists does nothing.
        if (qrCodeLayout != null) {
            qrCodeLayout.saveQrCode("rechargeQrcode");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recharge_fragment_qr_code;
    }

    @Override
    protected void initView() {
        qrCodeLayout = (QrCodeLayout) getViewFinder().findView(R.id.recharge_qr_view);
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.recharge_scan_title_layout);

        titleLayout.setTitleLeftListener(new CommonTitleLayout.OnTitleLeftClickListener() {
            @Override
            public void onLeftClick() {
                // getActivity is null once the fragment is detached, and the back button then does
                // nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        titleLayout.setTitleRightListener(new CommonTitleLayout.OnTitleRightClickListener() {
            @Override
            public void onRightClick() {
                requestSaveQrCode();
            }
        });
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Uses the cache when present; after an error the cache is still null, so this path calls
        // loadQrCode.
        refreshQrCode();
    }

    @Override
    protected void initData() {
        refresh();
    }

    public void refresh() {
        refreshQrCode();
    }

    public void requestSaveQrCode() {
        // When the permission is already held the save happens at once; otherwise it is requested
        // with code 11020, the same code named on saveQrCode's annotation.
        if (ZanPermissions.hasPermissions(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            saveQrCode();
        } else {
            ZanPermissions.requestPermissions(this, 11020, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to ZanPermissions, which reports back through this fragment's
        // PermissionCallbacks methods.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When checkDeniedPermissionsNeverAskAgain returns false, a warning dialog with a positive
        // button is shown instead, its message filled in with the app name.
        if (!ZanPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_denied_notice, getString(R.string.app_name)), R.string.permission_setting, R.string.cancel, perms, new SettingDialogCallback() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegativeClick() {

            }
        })) {
            DialogUtils.showDialog(getContext(), null, getString(R.string.permission_warning_message, getString(R.string.app_name))
                    , getString(R.string.positive), null, null, null, false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        //页面可见时刷新二维码
        if (visible && viewModel != null) {
            // Refreshes on every visible transition once the view model is set. Earlier calls are
            // skipped, and initData loads the image instead.
            refresh();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }
}
