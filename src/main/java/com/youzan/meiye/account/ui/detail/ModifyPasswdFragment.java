/*
 * Collects the old, new and confirmation passwords, checks them locally, and only then asks
 * ModifyPasswdPresenter to change the password. The title bar's right button submits and its back
 * button leaves. The view callbacks handle the outcome, and onModifySuccess drops cached settings
 * and sends the user to the login page.
 */
package com.youzan.meiye.account.ui.detail;

import android.text.TextUtils;

import com.youzan.meiye.account.R;
import com.youzan.meiye.account.presenter.ModifyPasswdPresenter;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.settings.SettingsCache;
import com.youzan.meiye.core.widget.itemview.ItemInputData;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.router.Router;

public class ModifyPasswdFragment extends MvpBaseFragment implements ModifyPasswdPresenter.ModifyPasswdView,
        CommonTitleLayout.OnTitleBackListener, CommonTitleLayout.TitleRightListener {

    private ItemInputData oldPasswdInput;
    private ItemInputData newPasswdInput;
    private ItemInputData confirmPasswdInput;

    /**
     * Delegates to newPresenter so a subclass can supply another presenter; submitModify casts
     * getPresenter back to ModifyPasswdPresenter, so any replacement must still be of that type.
     */
    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_modify_passwd_fragment;
    }

    @Override
    protected void initView() {
        CommonTitleLayout titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.account_modify_passwd_top);
        titleLayout.setTitleRightListener(this);
        titleLayout.setTitleBackListener(this);
        oldPasswdInput = (ItemInputData) getViewFinder().findView(R.id.account_old_passwd);
        newPasswdInput = (ItemInputData) getViewFinder().findView(R.id.account_new_passwd);
        confirmPasswdInput = (ItemInputData) getViewFinder().findView(R.id.account_confirm_passwd);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onBackClick() {
        getHostNavigator().back(null);
    }

    @Override
    public void onTitleRightClick() {
        submitModify();
    }

    private void submitModify() {
        String oldPasswd = oldPasswdInput.getInputContent();
        String newPasswd = newPasswdInput.getInputContent();
        String confirmPasswd = confirmPasswdInput.getInputContent();

        // Checks run in a fixed order and show only the first failure: any empty field, then the
        // rule on the new password, then the match with the confirmation. For example, an empty
        // confirmation gets the empty-field toast even if the new password also breaks the rule.
        if (TextUtils.isEmpty(oldPasswd) ||
                TextUtils.isEmpty(newPasswd) ||
                TextUtils.isEmpty(confirmPasswd)) {
            ToastUtil.show(R.string.account_password_empty);
        } else if (!StringUtils.isValidPassword(newPasswd)) {
            ToastUtil.show(R.string.account_passwd_rule_err);
        } else if (!newPasswd.equals(confirmPasswd)) {
            ToastUtil.show(R.string.account_password_diff);
        } else {
            ((ModifyPasswdPresenter) getPresenter()).changePassword(oldPasswd, newPasswd);
        }
    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onModifySuccess() {
        ToastUtil.show(R.string.account_modify_passwd_success);
        // Settings are cleared before routing to //account/login and finishing the host activity,
        // so the login page is reached with the settings cache already empty.
        SettingsCache.getInstance().clearAll();
        new Router.Builder(this).build()
                .open("//account/login");
        getActivity().finish();
    }

    @Override
    public void hideLoading() {
    }

    protected ModifyPasswdPresenter newPresenter() {
        return new ModifyPasswdPresenter();
    }
}
