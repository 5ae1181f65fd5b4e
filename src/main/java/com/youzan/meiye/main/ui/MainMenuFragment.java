/*
 * The menu pane of the split screen. Each click callback from MainWorkMenuView opens a fragment in
 * the detail container through getSplitHost().showDetail, keyed by the clicked view's id. initData
 * registers this fragment as the host's menu, and initView wires the menu listener and then
 * follows the account store's department and permission LiveData, updating the logo and restyling
 * the items.
 */
package com.youzan.meiye.main.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.main.R;
import com.youzan.meiye.main.ui.desk.MainWorkDeskFragment;
import com.youzan.meiye.main.ui.message.MessageContainer;
import com.youzan.meiye.main.ui.view.MainWorkMenuView;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import java.util.List;

public class MainMenuFragment extends BaseSplitFragment implements MainWorkMenuView.MenuClickListener {

    private MainWorkMenuView menuView;

    @Override
    protected int getLayoutResId() {
        return R.layout.main_memu_master_layout;
    }

    @Override
    protected void initView() {
        menuView = getViewHolder().getView(R.id.main_master_menu);
        menuView.setMainWorkMenuListener(this);
        observeViewModels();
    }

    private void observeViewModels() {
        // Observed with this fragment as lifecycle owner, so updates stop when it is destroyed; a
        // null department leaves the current logo.
        AccountManager.getInstance().getStore().getDepartmentLiveData().observe(this, new Observer<DepartmentInfo>() {
            @Override
            public void onChanged(@Nullable DepartmentInfo departmentInfo) {
                if (departmentInfo != null) {
                    menuView.setDeptLogo(departmentInfo.getLogo());
                }
            }
        });
        AccountManager.getInstance().getStore().getPermKeysLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> strings) {
                // The permission list itself is not read here; any change, including null,
                // restyles every menu item.
                menuView.styleMenuItems();
            }
        });
    }

    @Override
    protected void initData() {
        getSplitHost().setMenuFragment(this);
    }

    @Override
    public void onUserIconClick(View view, Bundle bundle) {
        // Permissions are fetched again each time the account pane opens, and the permission
        // observer above restyles the menu when they change.
        PermissionManager.INSTANCE.fetchPerms();
        getSplitHost().showDetail(view.getId(), FragmentClassProvider.getAccountFragmentContainer(), null);
    }

    @Override
    public void onGoodsClick(View view, Bundle bundle) {
        Class goods = FragmentClassProvider.getGoodsContainerFragment();
        getSplitHost().showDetail(view.getId(), goods, null);
    }

    @Override
    public void onFirstItemClick(View view, Bundle bundle) {
        // The work desk fragment is a class of this module, while the other panes come from
        // FragmentClassProvider.
        getSplitHost().showDetail(view.getId(), MainWorkDeskFragment.class, null);
    }

    @Override
    public void onOrderClick(View view, Bundle bundle) {
        Class order = FragmentClassProvider.getOrderFragment();
        // Only the order, subscribe and notify items pass the click bundle through to the detail
        // fragment; the others pass null.
        getSplitHost().showDetail(view.getId(), order, bundle);
    }

    @Override
    public void onMemberClick(View view, Bundle bundle) {
        Class member = FragmentClassProvider.getMemberMasterFragment();
        getSplitHost().showDetail(view.getId(), member, null);
    }

    @Override
    public void onDataCenterClick(View view, Bundle bundle) {
        Class dataCenter = FragmentClassProvider.getIncomeChartsFragment();
        getSplitHost().showDetail(view.getId(), dataCenter, null);
    }

    @Override
    public void onSettingClick(View view, Bundle bundle) {
        Class settins = FragmentClassProvider.getSettingsFragment();
        getSplitHost().showDetail(view.getId(), settins, null);
    }

    @Override
    public void onSubscribeClick(View view, Bundle bundle) {
        Class subscribe = FragmentClassProvider.getSubscribeFragment();
        getSplitHost().showDetail(view.getId(), subscribe, bundle);
    }

    @Override
    public void onNotifyClick(View view,Bundle bundle){
        // The message container gets the click bundle, like the order and subscribe panes.
        getSplitHost().showDetail(view.getId(), MessageContainer.class, bundle);
    }
}
