/*
 * Keeps one DepartmentInfo that each store update replaces through loadData, and reuses it when
 * saving. Saving takes one of two paths. If storage permission is already held, onClick calls
 * saveQrCode directly. Otherwise a request with code 1000 is made, the system result goes to
 * ZanPermissions in onRequestPermissionsResult, and a denial opens a dialog that offers the
 * settings.
 */
package com.youzan.meiye.account.ui.detail;

import android.Manifest;
import android.annotation.TargetApi;
import android.arch.lifecycle.Observer;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.account.R;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.meiye.base.utils.QrCodeUtils;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallback;
import com.youzan.mobile.zanpermissions.PermissionRationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import java.util.List;

/**
 * Displays the department's QR code, decoded from Base64, and saves it to external storage after
 * storage permission is granted. A department switched from the title-bar dialog repaints it.
 */
public class AccountWechatShop extends BaseSplitFragment implements View.OnClickListener, PermissionCallback,
        Observer<DepartmentInfo> {

    private ImageView qrView;

    private DepartmentInfo departmentInfo;

    public AccountWechatShop() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_wechat_shop;
    }

    @Override
    protected void initView() {
        getViewFinder().setClickListener(R.id.account_save_qrcode, this);
        qrView = (ImageView) getViewFinder().findView(R.id.account_qr_view);
        // LiveData bound to this fragment's lifecycle delivers only while it is started and drops
        // the observer once it is destroyed.
        AccountManager.getInstance().getStore().getDepartmentLiveData().observe(this, this);
    }

    @Override
    protected void loadData() {
        // Reads the cached department, again on each switch. saveQrCode later reuses this same
        // object, so loadData must run before the save button can work.
        departmentInfo = AccountManager.getInstance().getStore().getDepartmentNonNull();
        // An empty or null Base64 string clears the image instead of decoding it, so a department
        // without a QR code never shows the previous department's code.
        if (!TextUtils.isEmpty(departmentInfo.getBase64ImgQR())) {
            Bitmap bitmap = QrCodeUtils.base64ToBitmap(departmentInfo.getBase64ImgQR());
            qrView.setImageBitmap(bitmap);
        } else {
            qrView.setImageBitmap(null);
        }
    }

    @Override
    public void onChanged(@Nullable DepartmentInfo info) {
        // The emitted value itself is not used; loadData reads the department back from the store.
        loadData();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkStoragePermission() {
        // Returns true only when both storage permissions are already held; otherwise it starts
        // the request and returns false, so the caller must not save yet.
        boolean flag = true;
        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!ZanPermissions.hasPermissions(getContext(), perms)) {
            // Request code 1000 matches the AfterPermissionGranted value on saveQrCode.
            ZanPermissions.requestPermissions(this, 1000, perms);
            flag = false;
        }
        return flag;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.account_save_qrcode) {
            if (checkStoragePermission()) {
                saveQrCode();
            }
        }
        // The analytics call sits outside the id check, so every click routed to this listener is
        // reported.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @AfterPermissionGranted(1000)
    private void saveQrCode() {
        // A missing or full SD card falls through to the sdcard_disable toast. A card with space
        // returns early, with a success toast only when the Base64 string decodes to a bitmap.
        if (FileUtils.hasSdcard()) {
            if (!FileUtils.isSdcardFull()) {
                Bitmap bitmap = QrCodeUtils.base64ToBitmap(departmentInfo.getBase64ImgQR());
                if (bitmap != null) {
                    FileUtils.saveBitmap(getContext(), bitmap);
                    ToastUtil.show(R.string.save_success);
                }
                return;
            }
        }
        ToastUtil.show(R.string.sdcard_disable);
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // The notice string is formatted with the app's name, and both dialog callbacks are empty,
        // so confirming or cancelling does nothing further here.
        ZanPermissions.showPermissionDeniedDialog(this, getString(R.string.permission_denied_notice,
                getString(com.youzan.meiye.core.R.string.app_name)),
                com.youzan.meiye.core.R.string.permission_setting, com.youzan.meiye.core.R.string.cancel, list,
                new PermissionRationaleCallbacks() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Hands the system result to ZanPermissions, with this fragment as the PermissionCallback.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
