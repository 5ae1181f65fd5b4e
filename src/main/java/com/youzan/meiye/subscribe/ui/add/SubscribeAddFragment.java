/*
 * Form for creating a subscribe record. It gathers guest name, phone with country code, remark,
 * custom field values and the selections of a module fragment into one SubscribeEntity, then
 * passes that entity to the add view model together with the current store's dept id. Launch
 * arguments choose which module fragment (tech, time or service) fills the container, and a member
 * number in them starts a member search that prefills name and phone. View models scoped to this
 * fragment drive the loading state, the custom field rendering and the submit result. After a
 * successful add it posts a create event on RxBus, then either finishes its host activity or
 * clears the form for another entry.
 */
package com.youzan.meiye.subscribe.ui.add;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.commonapi.model.CountryCodeEntity;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants;
import com.youzan.meiye.core.fragment.CountryCodeDialogFragment;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.widget.member.SearchMemberEditLayout;
import com.youzan.meiye.memberapi.model.MemberListEntity;
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeCustomSettingEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity;
import com.youzan.meiye.orderapi.subscribe.model.result.AddSubscribeResult;
import com.youzan.meiye.orderapi.subscribe.viewmodel.AddSubscribeViewModel;
import com.youzan.meiye.orderapi.subscribe.viewmodel.SubscribeCustomFieldsModel;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.presenter.MemberSearchPresenterImpl;
import com.youzan.meiye.subscribe.presenter.SubscribeSettingViewModel;
import com.youzan.meiye.subscribe.presenter.contract.MemberSearchContract;
import com.youzan.meiye.subscribe.presenter.edit.ShareMobileViewModel;
import com.youzan.meiye.subscribe.ui.edit.BaseEditSubscribeModuleFragment;
import com.youzan.meiye.subscribe.ui.edit.ServiceModuleFragment;
import com.youzan.meiye.subscribe.ui.edit.TechModuleFragment;
import com.youzan.meiye.subscribe.ui.edit.TimeModuleFragment;
import com.youzan.meiye.subscribe.ui.edit.widget.CustomSubscribeList;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.text.ToastUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@AutoLifePresenterClass
public class SubscribeAddFragment extends Mvp2BaseFragment implements SearchMemberEditLayout.OnMemberSelectedListener
    , SearchMemberEditLayout.OnMemberTextChangeListener, MemberSearchContract.MemberSearchView
    , CommonTitleLayout.TitleLeftListener, CommonTitleLayout.TitleRightListener {

    /**
     * Assigned in initViewModels. Its search results come back through the MemberSearchView
     * callbacks showMember and showEmpty.
     */
    @AutoLifePresenter
    private MemberSearchPresenterImpl presenter;

    /**
     * The entity being built for submission. It is created lazily in applyArguments, written by
     * the country picker and by onRightClick, and replaced by resetForm after a successful add.
     */
    private SubscribeEntity subscribeEntity;

    private CommonTitleLayout mTitleLayout;
    private SearchMemberEditLayout mNameEdit;
    private SearchMemberEditLayout mPhoneEdit;
    private EditText mRemarkEdit;

    /**
     * Looked up from the container at submit time and kept so resetForm can reset it. It stays
     * null until the first submit.
     */
    private BaseEditSubscribeModuleFragment moduleFragment;

    private CustomSubscribeList customList;

    private SubscribeSettingViewModel settingViewModel;
    private ShareMobileViewModel shareMobileViewModel;
    private AddSubscribeViewModel addSubscribeViewModel;
    private SubscribeCustomFieldsModel customFieldsModel;


    @Override
    protected void initViewModels() {
        presenter = new MemberSearchPresenterImpl();
        // Each view model is scoped to this fragment through ViewModelProviders.of(this, ...),
        // using a factory built from the host activity.
        settingViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
            .get(SubscribeSettingViewModel.class);
        shareMobileViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
            .get(ShareMobileViewModel.class);
        addSubscribeViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
            .get(AddSubscribeViewModel.class);
        customFieldsModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
            .get(SubscribeCustomFieldsModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_add_fragment;
    }

    @Override
    protected void initViews() {

        mTitleLayout = (CommonTitleLayout) getViewFinder().find(R.id.subscribe_add_title);
        mNameEdit = (SearchMemberEditLayout) getViewFinder().find(R.id.et_name);
        mNameEdit.setOnMemberSelectedListener(this);
        mPhoneEdit = (SearchMemberEditLayout) getViewFinder().find(R.id.et_phone);
        mPhoneEdit.setCountryCodeVisible(true);
        // The picked code is written straight into the entity, but onRightClick overwrites it with
        // the field's getCountryCode, so the field's value is what gets submitted.
        mPhoneEdit.bindCountryPicker(requireActivity(), new CountryCodeDialogFragment.OnCountryCodeSelectedListener() {
            @Override
            public void onCountryCodeSelected(@NotNull CountryCodeEntity entity) {
                subscribeEntity.countryCode = entity.code;
            }
        });
        mPhoneEdit.setOnMemberSelectedListener(this);
        mPhoneEdit.setOnMemberTextChangeListener(this);
        mRemarkEdit = (EditText) getViewFinder().find(R.id.et_remark);
        mTitleLayout.setTitleRightListener(this);
        mTitleLayout.setTitleLeftListener(this);

        // This observes the load started by refreshData. A non-null setting hides the loading
        // view; a null one is shown as a network error.
        settingViewModel.getSettingLiveData().observe(this, new Observer<SubscribeSettingEntity>() {
            @Override
            public void onChanged(SubscribeSettingEntity subscribeSettingEntity) {
                if (null != subscribeSettingEntity) {
                    hideLoading();
                } else {
                    showNetErrorWithMargin();
                }
            }
        });

        customList = (CustomSubscribeList) getViewFinder().find(R.id.subscribe_custom_list);
        customFieldsModel.getCustomSettings().observe(this, new Observer<SubscribeCustomSettingEntity>() {
            @Override
            public void onChanged(@Nullable SubscribeCustomSettingEntity subscribeCustomSettingEntity) {
                // A null setting entity passes null fields on to loadFields.
                ArrayList fields = null == subscribeCustomSettingEntity ? null
                    : subscribeCustomSettingEntity.getCustomFields();
                customList.loadFields(requireActivity(), fields);
            }
        });

        // Any emission, including a null result, is handled as a successful add.
        addSubscribeViewModel.getAddResult().observe(this, new Observer<AddSubscribeResult>() {
            @Override
            public void onChanged(@Nullable AddSubscribeResult result) {
                onAddSuccess();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Arguments are applied again each time the fragment becomes visible. This reloads
        // settings and shows the module fragment again; applyArguments keeps the existing entity.
        if (isVisibleToUser) {
            applyArguments(getArguments());
        }
    }

    @Override
    protected void initData() {

        applyArguments(getArguments());

    }

    /**
     * A null bundle only ensures the entity exists. With a bundle, it reloads settings, sets the
     * title's left control, searches for a passed member number and shows one module fragment. The
     * module is chosen by precedence: a tech item wins, then time > 0, and otherwise the service
     * module. Example: no tech item and time 5 gives TimeModuleFragment; a tech item with time 5
     * still gives TechModuleFragment.
     */
    private void applyArguments(Bundle bundle) {
        if (null == subscribeEntity) {
            subscribeEntity = new SubscribeEntity();
        }

        if (null != bundle) {
            refreshData();
            if (bundle.getBoolean("EXTRA_NEED_CLOSE", false)) {
                mTitleLayout.setLeftTextView(getString(R.string.close));
            } else {
                mTitleLayout.showBackIcon();
            }
            //根据传入的参数来设置默认选中的模块
            ReserveItem techItem = bundle.getParcelable("add_subscribe_param_tech");
            // A missing key yields 0, which falls through to the service module unless a tech item
            // is present.
            long time = bundle.getLong("add_subscribe_param_time", 0);
            String memberNo = bundle.getString("add_subscribe_param_member_no");
            // A null or empty member number skips the search, so the name and phone fields stay
            // editable.
            if (!TextUtils.isEmpty(memberNo)) {
                presenter.search(memberNo);
            }

            Class fragmentCls = null != techItem ? TechModuleFragment.class :
                time > 0 ? TimeModuleFragment.class : ServiceModuleFragment.class;

            // The whole argument bundle is forwarded, so the same extras reach the module fragment
            // as its arguments.
            BaseEditSubscribeModuleFragment fragment = (BaseEditSubscribeModuleFragment) getFragmentHelper()
                .show(fragmentCls, R.id.subscribe_fragment_container, bundle);

        }
    }

    /**
     * Shows the loading view until the settings observer receives a value.
     */
    protected void refreshData() {
        showLoading();
        settingViewModel.loadSettings();
    }

    @Override
    public void onRightClick() {
        // A null from collectValues stops the submit before anything is written. collectValues is
        // called again below to store the values.
        if(customList.collectValues()==null){
            return;
        }
        moduleFragment = (BaseEditSubscribeModuleFragment) getFragmentHelper().findById(R.id.subscribe_fragment_container);
        // The module fragment writes its selections first. The form fields are assigned after it,
        // so they decide name, mobile, country code, remark and custom fields; null field text
        // becomes an empty string.
        if (null != moduleFragment) {
            moduleFragment.updateEntity(subscribeEntity);
        }
        subscribeEntity.guestName = null != mNameEdit.getText() ? mNameEdit.getText().toString() : "";
        subscribeEntity.mobile = null != mPhoneEdit.getText() ? mPhoneEdit.getText().toString() : "";
        subscribeEntity.countryCode = mPhoneEdit.getCountryCode();
        subscribeEntity.remark = mRemarkEdit.getText().toString();
        subscribeEntity.customFields = customList.collectValues();

        // The dept id is read from the current account's store at submit time.
        addSubscribeViewModel.validateAndSubmit(subscribeEntity, AccountManager.getInstance().getStore().getDeptId());
    }

    /**
     * True when the host is an AlphaActivity or DialogActivity, which the two add activities
     * extend. Any other host is treated as embedded.
     */
    private boolean isHostActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AlphaActivity || activity instanceof DialogActivity) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackClick() {
        // A dedicated host activity is closed as a whole; an embedded form goes back through the
        // navigator instead.
        if (isHostActivity()) {
            getActivity().finish();
            return;
        }

        getNavigator().back(null);
    }

    /**
     * Starts a fresh entity, clears the text fields and re-enables the name field that showMember
     * may have locked. The country selection and custom field values are not touched here.
     */
    private void resetForm() {
        subscribeEntity = new SubscribeEntity();
        mNameEdit.setEnabled(true);
        mNameEdit.setText("");
        mPhoneEdit.setText("");
        mRemarkEdit.setText("");

        if (null != moduleFragment) {
            moduleFragment.reset();
        }
    }

    /**
     * The create action posted here is one of the actions on which SubscribePendingListFragment
     * reloads. After posting, a dedicated host closes, while an embedded form is cleared for the
     * next entry.
     */
    private void onAddSuccess() {
        ToastUtil.show(R.string.subscribe_add_success);
        RxBus.getInstance().post(new Intent(SubscribeConstants.SubscribeEvents.createAction));
        if (isHostActivity()) {
            getActivity().finish();
            return;
        }

        resetForm();
    }

    @Override
    public void showMember(MemberListEntity memberListEntity) {
        // The name field is locked so the submitted name stays the member's; showEmpty and
        // resetForm unlock it.
        mNameEdit.setEnabled(false);
        mPhoneEdit.setText(memberListEntity.mobile);
        mPhoneEdit.setCountryByCode(memberListEntity.countryCode);
        mNameEdit.setText(memberListEntity.getMemberNameFixed());
    }

    @Override
    public void showEmpty() {
        mNameEdit.setEnabled(true);
    }

    public void setLoading(boolean loading) {

    }

    @Override
    public void onTextChanged(String mobile) {
        shareMobileViewModel.setMobile(mobile);
    }

    @Override
    public void onMemberSelected(@NotNull MemberListEntity entity) {
        showMember(entity);
    }
}
