/*
 * Shows the current department's logo, name and address, hosts the QR-code child fragment, and
 * lets the user switch departments from the title bar or pull to refresh. Department updates come
 * from two sources, the view model's department data and the account store's department live data,
 * and both feed the same onChanged. So a load started here and any department the store publishes
 * repaint the same fields. loadData and onRefresh start a load through the view model, and
 * onChanged ends the refresh spinner.
 */
package com.youzan.meiye.account.ui.detail;

import android.arch.lifecycle.Observer;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;

import com.youzan.meiye.account.R;
import com.youzan.meiye.account.ui.DepartmentChoiceFragment;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.account.ui.viewmodel.DepartmentViewModel;
import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.meiye.core.widget.itemview.ItemDetailData;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.yzimg.ImageEngineFactory;
import com.youzan.yzimg.YzImgView;

public class AccountShopFragment extends BaseSplitFragment implements Observer<DepartmentInfo>,
        SwipeRefreshLayout.OnRefreshListener, CommonTitleLayout.TitleRightListener {

    private YzImgView userIcon;

    private ItemDetailData detailName;

    private ItemDetailData detailAddr;

    private YZSwipeRefreshLayout refreshLayout;

    private CommonTitleLayout titleLayout;

    private DepartmentViewModel departmentViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.account_shop_fragment;
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void initView() {
        userIcon = (YzImgView) getViewFinder().findView(R.id.account_shop_user_icon);
        detailName = (ItemDetailData) getViewFinder().findView(R.id.account_shop_detail_name);
        detailAddr = (ItemDetailData) getViewFinder().findView(R.id.account_shop_detail_addr);
        refreshLayout = (YZSwipeRefreshLayout) getViewFinder().findView(R.id.view_data_refresh);
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.title_bar);

        titleLayout.setTitleRightListener(this);
        Resources res = getResources();
        Drawable drawable = ResourcesCompat.getDrawable(res, R.mipmap.switch_icon, null);
        titleLayout.setRightDrawable(drawable);

        refreshLayout.setOnRefreshListener(this);

        // The QR-code child is attached once, into wechat_layout, and observes the store's
        // department on its own.
        getChildNavigator().showFragment(AccountWechatShop.class, R.id.wechat_layout, null);

        // departmentViewModel is assigned only here, so loadData and onRefresh depend on initView
        // having run first.
        departmentViewModel = getViewModel(DepartmentViewModel.class);
        departmentViewModel.getDepartmentInfo().observe(this, this);

        // Observing the store as well means any department it publishes repaints this screen
        // without a load from this fragment.
        AccountStore store = AccountManager.getInstance().getStore();
        store.getDepartmentLiveData().observe(this, this);
    }

    @Override
    protected void loadData() {
        departmentViewModel.loadDepartment();
    }

    @Override
    public void onTitleRightClick() {
        // Records the click under the switch-department event, then opens the department chooser
        // inside a DialogActivity.
        AnalyticsFacade.getInstance().trackViewClick(titleLayout, "p_account_switch_dept");
        DialogActivity.launch(getActivity(), DepartmentChoiceFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onChanged(@Nullable DepartmentInfo departmentInfo) {
        // The spinner stops on every update, including a null one, and a null value leaves the
        // previous logo, name and address on screen.
        refreshLayout.setRefreshing(false);
        if (null != departmentInfo) {
            ImageEngineFactory.createContextImageEngine(getContext()).load(departmentInfo.getLogo(), userIcon);
            detailName.setContent(departmentInfo.getDeptName());
            detailAddr.setContent(departmentInfo.getDeptDetailAddress());
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here explicitly, and the next onChanged turns it off.
        refreshLayout.setRefreshing(true);
        departmentViewModel.loadDepartment();
    }
}
