/*
 * Shows a recharge QR code inside a split-fragment screen. If the arguments carry a MeiyeCard
 * under "qr_recharge_entity", that card's own QR image is shown with its price and, when its
 * prepaid gift price is positive, a gift tag. Otherwise a generic code is fetched from
 * QrRechargePresenter and cached in qrCodeUrl. The title bar's left button pops this fragment, and
 * the right one saves the displayed code once write-external-storage permission is held, using
 * ZanPermissions with request code 11020.
 */
package com.youzan.meiye.pay.ui.recharge;

import android.Manifest;
import android.os.Bundle;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.ImageUtils;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.widget.qrcode.QrCodeLayout;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.recharge.QrRechargePresenter;
import com.youzan.meiye.payapi.model.GetQrCodeResult;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.util.DialogHelper;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.SettingsDialogCallback;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.List;

@AutoLifePresenterClass
public class QRQrCodeFragment extends Mvp2BaseFragment
        implements
        QrRechargePresenter.View,
        PermissionCallbacks {
    @AutoLifePresenter
    QrRechargePresenter presenter;

    CommonTitleLayout titleLayout;
    QrCodeLayout qrCodeLayout;
    /**
     * Holds the base64 image text from the last successful fetch. It is null until then, after
     * which loadQrCode reuses it without another request.
     */
    String qrCodeUrl;

    @Override
    protected void initPresenter() {
        presenter = new QrRechargePresenter();
    }


    private void showQrCode(String sub, String qrBase64) {
        // An empty tag clears any gift tag left over from a card code.
        showQrCodeWithTag(sub, "", qrBase64);
    }

    private void showQrCodeWithTag(String sub, String tag, String qrBase64) {
        qrCodeLayout.setSubText(sub);
        qrCodeLayout.setTagText(tag);
        qrCodeLayout.setQrBitmap(ImageUtils.base64ToBitmap(qrBase64));
    }

    private void loadQrCode() {
        // Only the first display, or a retry after a failed fetch, goes to the presenter; later
        // displays reuse the cached image.
        if (qrCodeUrl == null) {
            showLoading();
            presenter.getQrCode();
        } else {
            showQrCode("", qrCodeUrl);
        }
    }

    @Override
    public void onLoadingChanged(boolean visible) {

    }

    @Override
    protected void initData() {
        showCardQr();
    }

    public void showCardQr(){
        // Called from both initData and onVisibleChanged, so the card must be consumed once. The clear at the
        // end makes the next call fall back to the generic code.
        MeiyeCard card = getArgs().getParcelable("qr_recharge_entity");
        if (card == null) {
            loadQrCode();
        } else {
            String gift = "";
            // The gift tag is shown only for a positive gift price and stays empty for zero.
            if (card.getPrepaidGiftPrice() > 0) {
                gift = String.format(getString(R.string.goods_card_gift_send2),
                        AmountUtil.format(card.getPrepaidGiftPrice()));
            }
            showQrCodeWithTag(String.format(getString(R.string.amount_unit_prefix),
                    AmountUtil.format(card.getCardPrice())), gift, card.getQrUrlBase64());

            getArgs().clear();
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            showCardQr();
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
        titleLayout.setTitleLeftListener(new CommonTitleLayout.OnTitleLeftListener() {
            @Override
            public void onLeftClick() {
                // The back action pops this fragment from the split container and passes no result
                // bundle.
                getSplitContainer().popFragment((Bundle) null);
            }
        });
        titleLayout.setTitleRightListener(new CommonTitleLayout.OnTitleRightListener() {
            @Override
            public void onRightClick() {
                checkStoragePermission();
            }
        });
    }

    @Override
    protected void onReload() {
        // A reload always goes through the generic path, and since a failed fetch leaves qrCodeUrl
        // null, it retries the request.
        super.onReload();
        loadQrCode();
    }

    @Override
    public void onGetQrCodeSuccess(GetQrCodeResult getQrCodeResult) {
        hideLoading();
        // The image is cached so that later visibility changes and reloads do not request it
        // again.
        qrCodeUrl = getQrCodeResult.imgOfBase64;
        showQrCode("", qrCodeUrl);
    }

    @Override
    public void onGetQrCodeFailed(String msg) {
        showError();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to ZanPermissions, which reports the outcome through this fragment's
        // PermissionCallbacks methods.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings and cancel callbacks passed here do nothing extra.
        boolean hasPermanentlyDenied = ZanPermissions.checkPermanentlyDenied(
                this,
                getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.permission_setting,
                R.string.cancel,
                perms, new SettingsDialogCallback() {
                    @Override
                    public void onSettingClick() {
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });

        // Only when the denial is not reported as permanent is the one-button warning dialog
        // shown.
        if (!hasPermanentlyDenied) {
            DialogHelper.show(getContext(), null, getString(R.string.permission_warning_message, getString(R.string.app_name)),
                    getString(R.string.positive), null, null, null, false);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * The 11020 code matches the request made in checkStoragePermission, which ties this save to
     * that grant.
     */
    @AfterPermissionGranted(11020)
    private void saveQrCode() {
        if (qrCodeLayout != null) {
            qrCodeLayout.saveQrCode("rechargeQrcode");
        }
    }

    public void checkStoragePermission() {
        // If the permission is already held, the code is saved at once; otherwise only the request
        // is made here.
        if (ZanPermissions.hasPermissions(getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            saveQrCode();
        } else {
            ZanPermissions.requestPermissions(this, 11020, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

}
