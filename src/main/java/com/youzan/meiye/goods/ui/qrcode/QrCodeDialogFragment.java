/*
 * Shows goods codes as QR bitmaps in a dialog and saves the displayed one to local storage. Two
 * code strings are read from the arguments. The QR code is drawn first and, when the other code is
 * present, a tab group appears and that code is switched in. onCheckedChanged swaps the bitmap
 * whenever the tab changes. Saving needs storage read and write permissions; when they are missing
 * it requests them under code 1112, and a denial brings up a settings prompt.
 */
package com.youzan.meiye.goods.ui.qrcode;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youzan.meiye.base.utils.QrCodeUtils;
import com.youzan.meiye.core.widget.qrcode.QrCodeLayout;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.ui.base.BaseDialogFragment;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallback;
import com.youzan.mobile.zanpermissions.PermissionRationaleCallbacks;
import com.youzan.mobile.zanpermissions.PermissionUtils;

import java.util.List;

public class QrCodeDialogFragment extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, PermissionCallback {

    private RadioGroup tabGroup;
    private QrCodeLayout qrCodeLayout;
    private RadioButton minCodeTab;
    private TextView saveButton;
    // timestamp used as the file name of the saved code image
    private String fileName = System.currentTimeMillis() + "";
    private String minCode;
    private String qrCode;

    @Override
    protected int getLayoutResId() {
        return R.layout.goods_qrcode_dialog_fragment;
    }

    @Override
    protected void initView() {
        tabGroup = getView().findViewById(R.id.tab_rg);
        tabGroup.setOnCheckedChangeListener(this);
        qrCodeLayout = getView().findViewById(R.id.qr_code_layout);
        qrCodeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        minCodeTab = getView().findViewById(R.id.min_code_tab);
        saveButton = getView().findViewById(R.id.save_to_local_btn);

        minCode = getArguments().getString("GOODS_MIN_CODE");
        qrCode = getArguments().getString("GOODS_QR_CODE");
        // The QR content is drawn first; if the other code is present the tab group is shown, and
        // clicking its tab fires onCheckedChanged, which replaces the bitmap.
        if (!TextUtils.isEmpty(qrCode)) {
            qrCodeLayout.setQrBitmap(QrCodeUtils.createQrBitmap(qrCode));
        }
        if (!TextUtils.isEmpty(minCode)) {
            tabGroup.setVisibility(View.VISIBLE);
            minCodeTab.performClick();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrCodeToLocal();
            }
        });
    }

    @Override
    public float getWidthRatio() {
        return 0.35f;
    }

    @Override
    public float getHeightRatio() {
        return 0.8f;
    }

    @Override
    public boolean isBackgroundCleared() {
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The minCode tab shows minCode; every other checked id shows qrCode.
        if (minCodeTab.getId() == checkedId) {
            qrCodeLayout.setQrBitmap(QrCodeUtils.createQrBitmap(minCode));
        } else {
            qrCodeLayout.setQrBitmap(QrCodeUtils.createQrBitmap(qrCode));
        }
    }

    @AfterPermissionGranted(1112)
    private void saveQrCodeToLocal() {
        // Both conditions must hold; when permissions are missing the check starts a request under
        // 1112, the same code named in the annotation.
        if (getUserVisibleHint() && checkStoragePermission()) {
            qrCodeLayout.saveQrCode(fileName);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Boolean checkStoragePermission() {
        Context context = getContext();
        if (!PermissionUtils.hasPermissions(context, WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE)) {
            // Returns false right after requesting, so the save does not go ahead in this call.
            PermissionUtils.requestPermissions(this, 1112, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE});
            return false;
        }
        return true;
    }

    @Override
    public void onPermissionsGranted(int code, List<String> permissions) {

    }

    @Override
    public void onPermissionsDenied(int code, List<String> permissions) {
        // Denial shows a settings prompt whose message includes the app name; both of its
        // callbacks do nothing here.
        PermissionUtils.showPermissionSettingDialog(this, getString(R.string.permission_denied_notice, getString(R.string.app_name))
                , R.string.permission_setting, R.string.cancel, permissions, new PermissionRationaleCallbacks() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to the permission library, which runs saveQrCodeToLocal again for code 1112.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
