/*
 * Loads the receive-money QR code. loadQrcode reads the store's short address from the current
 * account, asks the common service for the QR image, decodes the returned base64 into a Bitmap and
 * hands it to QrcodeView. A request error and a missing or undecodable image both end in
 * onQrcodeFailed.
 */
package com.youzan.meiye.income.presenter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.youzan.meiye.accountapi.MeiyeAccount;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.base.utils.QrCodeUtils;
import com.youzan.meiye.commonapi.model.GetCommonQrCodeResult;
import com.youzan.meiye.commonapi.MeiyeCommon;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * The shop's receive-money QR code: the back end draws the code of the store's short address
 * (the department's deptShortUrl), which the screen shows and can save.
 */
public class QrcodePresenter implements IPresenter {

    public interface QrcodeView extends IView {
        void showQrcode(Bitmap qrcodeBitmap);

        void onQrcodeFailed();
    }

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private QrcodeView view;

    @Override
    public void attach(@NonNull IView view) {
        this.view = (QrcodeView) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public void loadQrcode() {
        // Read at call time through getDepartmentNonNull, then passed to the service as it is.
        String url = MeiyeAccount.get().getStore().getDepartmentNonNull().deptShortUrl;
        subscriptions.add(MeiyeCommon.get().getCommonService().getQrCode(url)
                .subscribe(new SilentSubscriber<GetCommonQrCodeResult>() {
                    @Override
                    public void onNext(GetCommonQrCodeResult result) {
                        // A null result skips decoding. A null bitmap from either path leads to
                        // onQrcodeFailed, so showQrcode is never given null.
                        Bitmap bitmap = result == null ? null : QrCodeUtils.base64ToBitmap(result.imgOfBase64);
                        if (bitmap == null) {
                            view.onQrcodeFailed();
                        } else {
                            view.showQrcode(bitmap);
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.onQrcodeFailed();
                    }
                }));
    }
}
