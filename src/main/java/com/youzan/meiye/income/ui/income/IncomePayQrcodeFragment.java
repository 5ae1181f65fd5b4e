/*
 * Shows the shop's pay QR code, which QrcodePresenter loads into showQrcode, or the empty view on
 * failure. Saving snapshots the whole qrcodeRoot view, not just the image, into a bitmap file once
 * storage permissions are held. Without them, request code 1000 is used to ask, and saveQrcode
 * carries the matching @AfterPermissionGranted(1000). The title's right button pushes the pay
 * detail screen.
 */
package com.youzan.meiye.income.ui.income;

import android.Manifest;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.QrcodePresenter;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.toast.ToastUtils;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.SettingDialogCallback;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.List;

public class IncomePayQrcodeFragment extends MvpBaseFragment implements View.OnClickListener, QrcodePresenter.QrcodeView, CommonTitleLayout.OnTitleRightListener, PermissionCallbacks {

    private ImageView qrcodeImage;
    private View qrcodeRoot;
    private CommonTitleLayout titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.income_pay_qrcode;
    }

    @Override
    protected void initView() {
        qrcodeImage = (ImageView) getViewFinder().findView(R.id.income_shop_qrcode);
        getViewFinder().findView(R.id.save_qrcode, IncomePayQrcodeFragment.this);
        qrcodeRoot = getViewFinder().findView(R.id.income_shop_root);
        titleBar = (CommonTitleLayout) getViewFinder().findView(R.id.income_paycode_bar);
        titleBar.setTitleRightListener(this);
    }

    @Override
    protected void onRetry() {
        ((QrcodePresenter) getPresenter()).loadQrcode();
    }

    @Override
    protected void initData() {
        ((QrcodePresenter) getPresenter()).loadQrcode();
    }

    @Override
    protected IPresenter providePresenter() {
        // Goes through createPresenter so a subclass can supply its own QrcodePresenter.
        return createPresenter();
    }

    protected QrcodePresenter createPresenter() {
        return new QrcodePresenter();
    }

    @Override
    public void onQrcodeFailed() {
        showEmptyView();
    }

    @Override
    public void showQrcode(Bitmap qrcodeBitmap) {
        qrcodeImage.setImageBitmap(qrcodeBitmap);
        // Hiding the empty view clears any earlier failure state once an image arrives.
        hideEmptyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_qrcode) {
            // Saves at once only when permission is already held. Otherwise the request below is
            // started and this click does nothing more.
            if (checkStoragePermission()) {
                saveQrcode();
            }
        }
    }

    @TargetApi(16)
    private boolean checkStoragePermission() {
        // Writing and reading external storage are requested together in one request.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!ZanPermissions.hasPermissions(getContext(), perms)) {
            // 1000 must match the @AfterPermissionGranted value on saveQrcode and the code checked
            // in the permission callbacks.
            ZanPermissions.requestPermissions(this, 1000, perms);
            return false;
        }
        return true;
    }

    @AfterPermissionGranted(1000)
    private void saveQrcode() {
        // Requires a mounted card with free space, or else only the sdcard_disable toast is shown.
        if (FileUtils.isSdCardAvailable() && !FileUtils.isSdCardFull()) {
            // The drawing cache lets the rendered root view, with everything around the code, be
            // read as a bitmap. It is switched off again after saving.
            qrcodeRoot.setDrawingCacheEnabled(true);
            Bitmap bitmap = qrcodeRoot.getDrawingCache();
            FileUtils.saveBitmap(getContext(), bitmap);
            qrcodeRoot.setDrawingCacheEnabled(false);
            ToastUtils.show(R.string.save_success);
        } else {
            ToastUtils.show(R.string.sdcard_disable);
        }
    }

    public void showError(boolean isError) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the platform's result to ZanPermissions, with this fragment as the callbacks.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int code, List<String> perms) {
        // On denial, the settings prompt is built from the app name. Its confirm and cancel
        // handlers are empty, and the check's return value leads nowhere.
        if (!ZanPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getResString(com.youzan.meiye.core.R.string.permission_denied_notice,
                        new Object[]{getResString(com.youzan.meiye.core.R.string.app_name)}),
                com.youzan.meiye.core.R.string.permission_setting,
                com.youzan.meiye.core.R.string.cancel, perms, new SettingDialogCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                })) {

        }
    }

    @Override
    public void onPermissionsGranted(int code, List<String> perms) {

    }

    @Override
    public void onTitleRightClick() {
        // Pushes the pay detail onto the detail stack above this fragment.
        getSplitNavigator().pushDetail(IncomePayDetailFragment.class, null);
    }
}
