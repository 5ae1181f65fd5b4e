/*
 * Builds a new reservation from the name, phone and remark fields plus the reserve time and
 * service rows held by a child module fragment, then hands them to SubscribePresenter. The launch
 * arguments choose the child: TechModuleFragment, TimeModuleFragment or ServiceModuleFragment.
 * Each time the arguments are applied, the store settings load again, and the setting observer
 * switches between loading, content and error. Phone text typed here goes into a
 * ShareMobileViewModel scoped to this fragment, so a child that asks its parent fragment for that
 * view model reads the same value. On success the host activity finishes if it is an
 * AlphaActivity; otherwise the form is cleared for another entry.
 */
package com.youzan.meiye.subscribe.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.bus.RxBus;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.core.widget.member.SearchMemberEditLayout;
import com.youzan.meiye.memberapi.model.MemberListEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.presenter.MemberPresenter;
import com.youzan.meiye.subscribe.presenter.SubscribePresenter;
import com.youzan.meiye.subscribe.presenter.SubscribeSettingViewModel;
import com.youzan.meiye.subscribe.presenter.add.ShareMobileViewModel;
import com.youzan.meiye.subscribe.presenter.contract.MemberContract;
import com.youzan.meiye.subscribe.ui.add.BaseModuleFragment;
import com.youzan.meiye.subscribe.ui.add.ServiceModuleFragment;
import com.youzan.meiye.subscribe.ui.add.TechModuleFragment;
import com.youzan.meiye.subscribe.ui.add.TimeModuleFragment;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.util.ToastUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 新增预约
 */
@AutoLifePresenterClass
public class SubscribeAddFragment extends Mvp2BaseFragment implements SearchMemberEditLayout.OnMemberSelectedListener,
        SearchMemberEditLayout.OnMemberTextChangeListener, SubscribePresenter.SubscribeView, MemberContract.MemberView,
        CommonTitleLayout.TitleRightListener, CommonTitleLayout.TitleLeftListener {

    @AutoLifePresenter
    private MemberPresenter memberPresenter;
    @AutoLifePresenter
    private SubscribePresenter subscribePresenter;
    private CommonTitleLayout titleLayout;
    private SearchMemberEditLayout nameEdit;
    private SearchMemberEditLayout phoneEdit;
    private EditText remarkEdit;
    private BaseModuleFragment moduleFragment;
    private SubscribeSettingViewModel settingViewModel;

    /**
     * Overwritten field by field on every submit; clearForm swaps in a fresh instance, and
     * initFromArguments creates one if none exists yet.
     */
    private SubscribeEntity subscribeEntity;

    /**
     * Obtained with this fragment as the scope, so BaseModuleFragment, which asks its parent
     * fragment for the same class, shares this instance.
     */
    private ShareMobileViewModel shareMobileViewModel;

    /**
     * Used after a successful submit when the host is not an AlphaActivity. The name field is
     * re-enabled because fillMember locks it. moduleFragment is assigned only in submitSubscribe,
     * so the null check covers a clear that runs before any submit.
     */
    private void clearForm() {
        subscribeEntity = new SubscribeEntity();
        nameEdit.setEnabled(true);
        nameEdit.setText("");
        phoneEdit.setText("");
        remarkEdit.setText("");
        if (moduleFragment != null) {
            moduleFragment.resetServices();
        }
    }

    /**
     * Runs from initView and again each time the fragment becomes visible. Each run requests the
     * settings again, resets the title's left button, may reload the member, and replaces the
     * child module with a new one built from the same bundle.
     */
    private void initFromArguments(Bundle bundle) {
        if (subscribeEntity == null) {
            subscribeEntity = new SubscribeEntity();
        }
        // With no arguments the method returns early: no settings request is made and no module
        // fragment is placed in the container.
        if (bundle == null) {
            return;
        }
        onCreateData();

        if (bundle.getBoolean("EXTRA_NEED_CLOSE", false)) {
            titleLayout.setLeftTextView(getString(R.string.close));
        } else {
            titleLayout.showDefaultLeftView();
        }

        ServiceEntity tech = bundle.getParcelable("add_subscribe_param_tech");
        long time = bundle.getLong("add_subscribe_param_time", 0);
        String memberNo = bundle.getString("add_subscribe_param_member_no");

        if (!TextUtils.isEmpty(memberNo)) {
            memberPresenter.loadMember(memberNo);
        }
        // A tech in the bundle takes precedence over a time, so a bundle with both gets
        // TechModuleFragment. Any positive time without a tech gives TimeModuleFragment, and a
        // bundle with neither gives ServiceModuleFragment.
        Class<?> targetClass;
        if (tech != null) {
            targetClass = TechModuleFragment.class;
        } else if (time > 0) {
            targetClass = TimeModuleFragment.class;
        } else {
            targetClass = ServiceModuleFragment.class;
        }
        // The whole bundle goes to the child, which reads add_subscribe_param_time and
        // add_subscribe_param_tech from it in initData.
        getChildFragmentHelper().replace(targetClass, R.id.subscribe_fragment_container, bundle);
    }

    @Override
    public void onSubscribeSuccess() {
        ToastUtils.show(R.string.subscribe_add_success);
        // Posts an Intent with the SUBSCRIBE_ADDED action on RxBus for any observer of that
        // action.
        RxBus.getInstance().post(new Intent(SubscribeConstants.Actions.SUBSCRIBE_ADDED));
        if (getActivity() instanceof AlphaActivity) {
            getActivity().finish();
        } else {
            clearForm();
        }
    }

    @Override
    public void onMemberSelected(@NotNull MemberListEntity member) {
        fillMember(member);
    }

    /**
     * Only phoneEdit registers this listener. The text is stored in the shared view model, and
     * module fragments send it as choice_params_mobile when goods are chosen.
     */
    @Override
    public void onMobileChanged(@NotNull String mobile) {
        shareMobileViewModel.setMobile(mobile);
    }

    @Override
    protected void initPresenter() {
        memberPresenter = new MemberPresenter();
        subscribePresenter = new SubscribePresenter();
        // initViews observes settingViewModel, so it must already be assigned here before views
        // are set up.
        settingViewModel = ViewModelProviders.of(this,
                new BaseViewModel.Factory(getActivity())).get(SubscribeSettingViewModel.class);
        shareMobileViewModel = ViewModelProviders.of(this,
                new BaseViewModel.Factory(getActivity())).get(ShareMobileViewModel.class);
    }

    @Override
    public void onSelectedChanged(boolean selected) {

    }

    @Override
    protected void initView() {
        initFromArguments(getArguments());
    }

    @Override
    public void submitSubscribe() {
        // The child is looked up at submit time because initFromArguments may have replaced it
        // since the last submit. The cast relies on the container holding a BaseModuleFragment,
        // which initFromArguments places whenever arguments exist.
        moduleFragment = (BaseModuleFragment) getChildFragmentHelper().findFragment(R.id.subscribe_fragment_container);
        subscribeEntity.guestName = nameEdit.getText().toString();
        subscribeEntity.mobile = phoneEdit.getText().toString();
        subscribeEntity.remark = remarkEdit.getText().toString();
        subscribeEntity.arriveAt = moduleFragment.getReserveTime();
        // getServices returns the module's own list, so the presenter receives the rows exactly as
        // they are shown.
        subscribePresenter.addSubscribe(subscribeEntity, moduleFragment.getServices());
    }

    @Override
    public void onBackPressed() {
        if (getActivity() instanceof AlphaActivity) {
            getActivity().finish();
        } else {
            getFragmentHelper().popBack(null);
        }
    }

    @Override
    public void enableNameEdit() {
        nameEdit.setEnabled(true);
    }

    /**
     * Called both when a member is picked in either search field and from the member presenter's
     * view role. It locks the name so the member's name is not edited, and enableNameEdit unlocks
     * it again.
     */
    @Override
    public void fillMember(MemberListEntity member) {
        nameEdit.setEnabled(false);
        phoneEdit.setText(member.mobile);
        nameEdit.setText(member.getMemberNameFixed());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_add_fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            initFromArguments(getArguments());
        }
    }

    @Override
    protected void initViews() {
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.subscribe_add_title);
        nameEdit = (SearchMemberEditLayout) getViewFinder().findView(R.id.et_name);
        nameEdit.setOnMemberSelectedListener(this);
        phoneEdit = (SearchMemberEditLayout) getViewFinder().findView(R.id.et_phone);
        phoneEdit.setOnMemberSelectedListener(this);
        phoneEdit.setOnMemberTextChangeListener(this);
        remarkEdit = (EditText) getViewFinder().findView(R.id.et_remark);
        titleLayout.setTitleRightListener(this);
        titleLayout.setTitleLeftListener(this);
        // Ends the loading state started in onCreateData: a null setting shows the error view, and
        // any non-null setting shows the content.
        settingViewModel.getSetting().observe(this, new Observer<SubscribeSettingEntity>() {
            @Override
            public void onChanged(SubscribeSettingEntity entity) {
                if (entity != null) {
                    showContent();
                } else {
                    showError();
                }
            }
        });
    }

    @Override
    protected void onCreateData() {
        super.onCreateData();
        showLoading();
        settingViewModel.loadSetting();
    }
}
