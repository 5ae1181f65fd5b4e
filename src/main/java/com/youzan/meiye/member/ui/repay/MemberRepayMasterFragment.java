/*
 * A container page that switches between the debt list and the repayment list through a radio
 * group. Each switch hands the chosen child a new bundle holding YZ_UID and the current deptId.
 * The filter label opens a DeptPicker. Departments are loaded through MemberDebtFilterViewModel on
 * the first open and cached for later opens. Picking a department stores its id, updates the label
 * and shows the checked tab again with the new id. A PAY_SUCCESS intent on RxBus closes the page
 * through closePage.
 */
package com.youzan.meiye.member.ui.repay;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.accountapi.model.ShopDeptEntity;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.activity.AlphaMasterActivity;
import com.youzan.meiye.member.R;
import com.youzan.meiye.member.viewmodel.repay.MemberDebtFilterViewModel;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

import java.util.List;

public class MemberRepayMasterFragment extends SplitFragmentContainer implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        DeptPicker.OnDeptSelectedListener {


    /**
     * These keys match the ones the child list fragments read in their loadArguments.
     */
    private static final String KEY_YZ_UID = "YZ_UID";
    private static final String KEY_DEPT_ID = "DEPT_ID";

    private View backView;
    private TextView filterView;
    private RadioGroup statusGroup;
    private RadioButton debtRadio;
    private DeptPicker deptPicker;

    /**
     * 0 until a department is picked; that 0 is what the child lists receive at first.
     */
    private long deptId = 0L;
    private long yzUid = 0L;
    private MemberDebtFilterViewModel filterViewModel;
    /**
     * Cached by showDeptPicker, so later filter taps skip the network load.
     */
    private List<ShopDeptEntity> depts;

    @Override
    protected void initViewModel() {
        super.initViewModel();
        filterViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(MemberDebtFilterViewModel.class);
        // A null list is ignored, so a failed load leaves depts null, and the next filter tap
        // loads again.
        filterViewModel.getShopDeptLiveData().observe(this, new Observer<List<ShopDeptEntity>>() {
            @Override
            public void onChanged(@Nullable List<ShopDeptEntity> shopDeptEntities) {
                if (shopDeptEntities != null) {
                    showDeptPicker(shopDeptEntities);
                }
            }
        });

        // Bundle.getLong with no default gives 0 when the key is absent.
        yzUid = getArgumentsBundle().getLong(KEY_YZ_UID);
    }

    @Override
    protected void afterInitView() {
        filterView = (TextView) getViewFinder().findView(R.id.tv_filter);
        statusGroup = (RadioGroup) getViewFinder().findView(R.id.rg_status);
        debtRadio = (RadioButton) getViewFinder().findView(R.id.rb_debt);
        backView = getViewFinder().findView(R.id.ic_back);

        statusGroup.setOnCheckedChangeListener(this);
        filterView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // Checking the debt button fires onCheckedChanged when it was not already checked, so the
        // debt list is the first child shown.
        debtRadio.performClick();

        // The subscription goes into the fragment's composite subscription, alongside its other
        // subscriptions.
        observePayResult();
    }

    /**
     * 统一处理点击事件
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_back) {
            closePage();
        } else if (id == R.id.tv_filter) {
            // The first tap triggers loadShopDepts, and the LiveData observer then opens the
            // picker; later taps reuse the cache.
            if (depts != null) {
                showDeptPicker(depts);
            } else {
                filterViewModel.loadShopDepts();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 支付成功之后，主动关闭当前界面
     */
    private void observePayResult() {
        getCompositeSubscription().add(RxBus.getInstance().observeIntents().subscribe(new rx.functions.Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent != null) {
                    if (intent.getAction() != null) {
                        // Intents with any other action, or with no action, are ignored.
                        if (intent.getAction().equals(PayConstants.PAY_SUCCESS)) {
                            closePage();
                            return;
                        }
                    }
                }
            }
        }));
    }

    /**
     * show the dept picker
     */
    private void showDeptPicker(List<ShopDeptEntity> depts) {
        this.depts = depts;
        // The picker is created and attached to the filter label once, then reused with fresh data
        // on each open.
        if (deptPicker == null) {
            deptPicker = new DeptPicker(getActivity(), this);
            deptPicker.attachTo(filterView);
        }
        // The current deptId is passed along with the list, presumably as the picker's current
        // selection.
        deptPicker.setData(this.depts, deptId);
        deptPicker.show();
    }

    /**
     * dept listener
     */
    @Override
    public void onDeptSelected(ShopDeptEntity dept) {
        deptId = dept.deptId;
        // The label becomes the filter prefix string followed by the chosen department's name.
        filterView.setText(getString(R.string.member_repay_list_filter_prefix) + dept.deptName);
        //fresh the list
        onCheckedChanged(statusGroup, statusGroup.getCheckedRadioButtonId());
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && statusGroup != null) {
            // Showing the checked tab again gives the visible child a bundle with the current ids;
            // statusGroup is null before afterInitView.
            onCheckedChanged(statusGroup, statusGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.content;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new bundle is built on every call, so the child always gets the latest deptId. For any
        // checked id other than the two buttons, nothing is shown.
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_YZ_UID, yzUid);
        bundle.putLong(KEY_DEPT_ID, deptId);
        if (checkedId == R.id.rb_debt) {
            showFragment(R.id.rb_debt, MemberDebtListFragment.class, bundle);
        } else if (checkedId == R.id.rb_repay) {
            showFragment(R.id.rb_repay, MemberRepayListFragment.class, bundle);
        }
        // Tracking runs for every checked id, including ones that show no child.
        SensorsDataAutoTrackHelper.trackRadioGroup(group,checkedId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_repay_master_layout;
    }


    private void closePage() {
        // The activity is finished only when it is an AlphaMasterActivity; the split host's detail
        // is cleared in every case.
        if (getActivity() instanceof AlphaMasterActivity) {
            getActivity().finish();
        }
        getSplitHost().switchDetail(null);
    }
}
