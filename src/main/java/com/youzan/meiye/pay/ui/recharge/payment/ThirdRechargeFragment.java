/*
 * Hosts the third-party payment area with two tabs. The left tab switches between scan and camera
 * payment, and the right tab shows the QR code. Both initData and every change to visible re-read
 * the order argument and reset to the scan tab. The scan child reports back through
 * ScanSwitchListener, so onSwitch moves to the camera tab and switchToScan returns. Each child
 * receives the order, either through a bundle or through CameraRechargeFragment.newInstance.
 */
package com.youzan.meiye.pay.ui.recharge.payment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.ui.base.AbsCameraPayFragment;
import com.youzan.meiye.pay.ui.base.AbsScannerPayFragment;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * <p/>
 * 第三方支付
 */
public class ThirdRechargeFragment extends BaseSplitFragment
        implements View.OnClickListener, AbsScannerPayFragment.ScanSwitchListener, AbsCameraPayFragment.CameraTabListener {

    /**
     * Its text and icon show whichever of scan or camera was last chosen, and onClick reads that
     * text back.
     */
    TextView leftTab;
    TextView rightTab;

    /**
     * 需要支付的订单信息
     */
    OrderDetailEntity orderDetail;

    /**
     * 切换不同的二级Tab
     *
     * @param classType 需要切换过去的Fragment类型
     */
    private <T extends Fragment> T showChildFragment(Class<T> classType) {
        // The "order_detail" key matches the key the child fragments read from their arguments.
        Bundle bundle = new Bundle();
        bundle.putParcelable("order_detail", orderDetail);
        return (T) getFragmentHelper().replaceFragment(classType, R.id.third_pay_content, bundle);
    }

    /**
     * 读取数据,并反映到UI上
     */
    private void readArgumentsAndRefresh() {
        if (getArguments() != null && getArguments().containsKey("order_detail")) {
            orderDetail = getArguments().getParcelable("order_detail");
        }
        // Runs even without an order, so the scan child can open with a null order.
        showScanTab();
    }

    /**
     * 切换到 扫一扫Tab
     */
    private void showScanTab() {
        // Guards against calls such as onVisibleChanged arriving before initView has bound the
        // tabs; nothing is shown in that case.
        if (leftTab == null || rightTab == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tab_third_pay_scan);

        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
        // is applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftTab.setCompoundDrawables(null, drawable, null, null);
        leftTab.setText(R.string.third_pay_tab_scan);

        leftTab.setSelected(true);
        rightTab.setSelected(false);

        // Registering this fragment as the switch listener is what lets the scan child call
        // onSwitch or switchToScan.
        showChildFragment(ScannerRechargeFragment.class)
                .setSwitchListener(this);
    }

    /**
     * 切换到 拍一拍Tab
     */
    private void showCameraTab() {
        if (leftTab == null || rightTab == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tab_third_pay_camera);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftTab.setCompoundDrawables(null, drawable, null, null);
        leftTab.setText(R.string.third_pay_tab_camera);

        leftTab.setSelected(true);
        rightTab.setSelected(false);

        // The camera child is committed directly through the child fragment manager, not through
        // showChildFragment, so the order travels through newInstance instead.
        CameraRechargeFragment cameraFragment = CameraRechargeFragment.newInstance(orderDetail);
        cameraFragment.setTabListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.third_pay_content, cameraFragment).commit();
    }

    /**
     * 切换到 QrCodeTab
     */
    private void showQrTab() {
        if (leftTab == null || rightTab == null) {
            return;
        }
        // The left tab keeps its current icon and text, so clicking it later returns to the last
        // scan or camera mode.
        leftTab.setSelected(false);
        rightTab.setSelected(true);
        showChildFragment(QrRechargePayFragment.class);
    }

    @Override
    protected void initData() {
        readArgumentsAndRefresh();
    }

    @Override
    public void switchToScan() {
        showScanTab();
    }

    @Override
    public void onSwitch() {
        showCameraTab();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            // Each time the fragment becomes visible, the scan child is rebuilt, and any camera or
            // QR tab shown before is dropped.
            readArgumentsAndRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thrid_pay;
    }

    @Override
    protected void initView() {
        leftTab = (TextView) getViewFinder().findView(R.id.left_text);
        rightTab = (TextView) getViewFinder().findView(R.id.right_text);

        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_text) {
            // Compares the displayed text to choose the mode. After onSwitch the text is the
            // camera string, so a left click stays on camera; otherwise it reopens scan.
            if (leftTab.getText().toString().equals(getString(R.string.third_pay_tab_camera))) {
                // 拍一拍
                showCameraTab();
            } else {
                // 扫一扫
                showScanTab();
            }
        } else if (v.getId() == R.id.right_text) {
            // 二维码支付
            showQrTab();
        }
    }
}
