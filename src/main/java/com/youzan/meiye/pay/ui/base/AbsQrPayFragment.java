/*
 * Shows a payment QR code that a subclass fetches. The base class binds the image view and calls
 * requestQrCode in three places: when data is initialised, on every resume, and whenever the
 * fragment becomes user-visible. The subclass's result callback passes a Base64 image string to
 * showQrCode for display.
 */
package com.youzan.meiye.pay.ui.base;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.youzan.meiye.base.utils.BitmapUtils;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.ui.text.ToastUtil;

public abstract class AbsQrPayFragment extends Mvp2BaseFragment {
    ImageView qrImageView;

    @Override
    protected void initViews() {
        qrImageView = (ImageView) getViewFinder().findView(R.id.third_pay_qr_code);
    }

    @Override
    protected void initData() {
        reloadQrCode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qr_pay;
    }

    private void reloadQrCode() {
        requestQrCode();
    }

    protected abstract void requestQrCode();

    /**
     * Hides the loading state first. If BitmapUtils.decodeBase64 returns null for the string, the
     * error drawable is shown so the image is never left stale or blank.
     */
    public void showQrCode(String codeImageData) {
        hideLoading();
        Bitmap codeBitmap = BitmapUtils.decodeBase64(codeImageData);
        if (codeBitmap == null) {
            qrImageView.setImageResource(R.drawable.image_error);
        } else {
            qrImageView.setImageBitmap(codeBitmap);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            reloadQrCode();
        }
    }

    /**
     * Runs on every resume, in addition to the requests made from initData and setUserVisibleHint,
     * so the code is fetched again after the user returns to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestQrCode();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
    }

    /** A message about the payment, shown briefly. */
    public void showPayMessage(String message) {
        ToastUtil.show(message);
    }
}
