/*
 * Shows whether a withdrawal authentication submission succeeded, first from the "auth_result"
 * argument and later from a bus event. On failure a retry link opens the shop verify dialog with
 * request code 101. When an RxEvent with that code arrives, the cached shop info is set to status
 * 30 and the view switches to success. initView must run before initData, because updateView
 * writes to the views it finds. The single bus subscription lives in a CompositeSubscription that
 * release clears.
 */
package com.youzan.meiye.income.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.event.RxEvent;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.core.data.DataStore;
import com.youzan.meiye.core.data.info.ShopInfo;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.income.R;
import com.youzan.router.Navigator;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class WithdrawAuthResultFragment extends MvpBaseFragment implements View.OnClickListener {
    private ImageView statusImage;
    private TextView updateText;
    private TextView statusText;
    private TextView tipText;

    /**
     * Holds the bus subscription so that release can unsubscribe it when the fragment goes away.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Read from the arguments on first display and forced to true by the bus event.
     * updateView(true) reuses it without reading the bundle again.
     */
    private boolean isAuthSuccess = false;

    private void subscribeAuthEvents() {
        // auth events
        subscriptions.add(RxBus.getInstance().toObservable(RxEvent.class).subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                // Only code 101 counts: it is the code this fragment's onClick puts in the verify
                // dialog extras. Events for other screens fall through untouched.
                if (rxEvent != null && rxEvent.requestCode == 101) {
                    // Falls back to a fresh ShopInfo when nothing is cached. Writing status 30
                    // back under "shop_info" lets screens that read the same key see the new
                    // status.
                    ShopInfo info = DataStore.getInstance().get("shop_info", ShopInfo.class, new ShopInfo());
                    info.setAuthStatus(30);
                    DataStore.getInstance().put("shop_info", info);
                    isAuthSuccess = true;
                    updateView(true);
                }
            }
        }));
    }

    public void showError(boolean isError) {
    }

    @Override
    protected void initData() {
        subscribeAuthEvents();
        updateView(false);
    }

    /**
     * With false, the flag is reloaded from the "auth_result" argument. With true, the flag
     * currently held is kept. Each branch sets the image and both texts, and shows the retry link
     * only on failure.
     */
    private void updateView(boolean isReSubmit) {
        if (!isReSubmit) {
            Bundle bundle = getArgumentBundle();
            isAuthSuccess = bundle.getBoolean("auth_result");
        }
        if (isAuthSuccess) {
            statusImage.setImageResource(R.drawable.base_ic_success);
            statusText.setText(getResString(R.string.withdraw_value_submit_success));
            tipText.setText(getResString(R.string.withdraw_value_success));
            updateText.setVisibility(View.GONE);
        } else {
            statusImage.setImageResource(R.drawable.base_ic_failed);
            statusText.setText(getResString(R.string.withdraw_value_submit_failed));
            tipText.setText(getResString(R.string.withdraw_value_failed));
            updateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowChanged(boolean isReSubmit) {
        // The base class always receives true, whatever value the caller passed.
        super.onShowChanged(true);
        // update view
        if (isReSubmit) {
            // Re-showing keeps the current flag, so an earlier event-driven success is not
            // reverted to the original result.
            updateView(true);
        }
    }

    @Override
    protected IPresenter providePresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_auth_result_fragment;
    }

    @Override
    public void initView() {
        statusImage = (ImageView) getViewFinder().findView(R.id.iv_status);
        tipText = (TextView) getViewFinder().findView(R.id.tv_tip);
        statusText = (TextView) getViewFinder().findView(R.id.tv_status);
        updateText = (TextView) getViewFinder().findView(R.id.tv_update);
        // The retry link is the only view given this listener, so onClick only ever sees
        // tv_update.
        updateText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_update) {
            // update auth
            Bundle bundle = new Bundle();
            bundle.putBoolean("args_is_from_income", true);
            bundle.putParcelable("ARGS_SHOP_VERIFY_INFO", null);
            // A listener on code 101 marks success once the dialog reports back.
            bundle.putInt("rxbus_request_code", 101);
            bundle.putBoolean("EXTRA_FINISH_WHEN_CLICK_OUT_SIDE", false);
            new Navigator.Builder(getHostActivity()).withExtras(bundle).build().navigate("//shop/verify_dialog");
        }
    }

    @Override
    public void release() {
        super.release();
        // Unsubscribes the bus listener so that events posted after release no longer touch the
        // views.
        subscriptions.clear();
    }
}
