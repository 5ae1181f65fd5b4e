/*
 * Order list page with a radio group of status tabs; checking a tab swaps the content area to that
 * tab's list fragment through switchContent. The starting tab comes from the
 * order_fragment_switch_id argument and is chosen by a simulated click, so it goes through the
 * same onCheckedChanged path as a user tap. The repay tab shows only while RepaySettingHelper
 * allows it; this is rechecked whenever the page becomes visible, and if the tab is hidden while
 * selected the page falls back to the all tab.
 */
package com.youzan.meiye.order.ui;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.core.helper.RepaySettingHelper;
import com.youzan.meiye.order.R;
import com.youzan.meiye.order.ui.list.OrderAllListFragment;
import com.youzan.meiye.order.ui.list.OrderCancelListFragment;
import com.youzan.meiye.order.ui.list.OrderDeliveredListFragment;
import com.youzan.meiye.order.ui.list.OrderPenddingDeliverListFragment;
import com.youzan.meiye.order.ui.list.OrderPendingListFragment;
import com.youzan.meiye.order.ui.list.OrderReceivableListFragment;
import com.youzan.meiye.order.ui.list.OrderRepayListFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class OrderFragment extends SplitFragmentContainer implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup statusGroup;
    private RadioButton repayRadio;
    private View repayLine;

    @Override
    protected int getLayoutResId() {
        return R.layout.order_fragment;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void initViews() {
        statusGroup = getViewHelper().findView(R.id.rg_status);
        // The listener has to be set before selectTabFromArgs calls performClick, or the simulated
        // click would check a tab without loading its fragment.
        statusGroup.setOnCheckedChangeListener(this);

        repayRadio = getViewHelper().findView(R.id.rb_repay);
        repayLine = getViewHelper().findView(R.id.rb_repay_line);
        // setUserVisibleHint takes a non-null repayRadio as the sign that this method has already
        // run.
        updateRepayTabVisibility();
    }

    @Override
    protected void initData() {
        selectTabFromArgs();
    }

    private void selectTabFromArgs() {
        // 1 selects pending and 2 selects pending delivery; 0, a missing key or any other value
        // selects all. For example, 2 clicks rb_pending_deliver, which checks it and loads
        // OrderPenddingDeliverListFragment.
        int switchId = getArgs().getInt("order_fragment_switch_id", 0);
        switch (switchId) {
            case 1:
                getViewHelper().findView(R.id.rb_pending).performClick();
                break;
            case 2:
                getViewHelper().findView(R.id.rb_pending_deliver).performClick();
                break;
            default:
                getViewHelper().findView(R.id.rb_all).performClick();
        }
    }

    @Override
    protected int getContainerId() {
        // Tab fragments are placed into R.id.content.
        return R.id.content;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each tab's id is passed to switchContent as its key together with the fragment class and
        // null arguments; an id not listed here switches nothing but is still tracked.
        if (checkedId == R.id.rb_all) {
            switchContent(R.id.rb_all, OrderAllListFragment.class, null);
        } else if (checkedId == R.id.rb_pending) {
            switchContent(R.id.rb_pending, OrderPendingListFragment.class, null);
        } else if (checkedId == R.id.rb_repay) {
            switchContent(R.id.rb_repay, OrderRepayListFragment.class, null);
        } else if (checkedId == R.id.rb_receivable) {
            switchContent(R.id.rb_receivable, OrderReceivableListFragment.class, null);
        } else if (checkedId == R.id.rb_cancel) {
            switchContent(R.id.rb_cancel, OrderCancelListFragment.class, null);
        } else if (checkedId == R.id.rb_pending_deliver) {
            switchContent(R.id.rb_pending_deliver, OrderPenddingDeliverListFragment.class, null);
        } else if (checkedId == R.id.rb_delivered) {
            switchContent(R.id.rb_delivered, OrderDeliveredListFragment.class, null);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reselects the argument tab each time the page becomes visible, but only when one was
        // explicitly given and the views exist; before that, initData selects it.
        int switchId = getArgs().getInt("order_fragment_switch_id", 0);
        if (isVisibleToUser && switchId > 0 && repayRadio != null) {
            selectTabFromArgs();
        }
         // Repay visibility is refreshed on each change to visible once the views exist, so a
         // setting changed elsewhere takes effect when the user comes back.
         if (isVisibleToUser && repayRadio != null){
            updateRepayTabVisibility();
        }
    }

    private void updateRepayTabVisibility() {
        // The line under the repay tab follows the tab's visibility. If the tab is hidden while
        // checked, clicking rb_all moves both the selection and the content to the all list, so no
        // hidden tab stays active.
        int visibility = RepaySettingHelper.shouldShowRepayInfo() ? View.VISIBLE : View.GONE;
        repayRadio.setVisibility(visibility);
        repayLine.setVisibility(visibility);
        if (visibility == View.GONE && repayRadio.isChecked()) {
            getViewHelper().findView(R.id.rb_all).performClick();
        }
    }
}
