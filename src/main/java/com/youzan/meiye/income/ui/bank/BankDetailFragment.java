/*
 * Shows one bound bank card in the detail pane and lets the user unbind it. Each load reads the
 * card id from the "bank_id" argument and asks BankPresenter for the detail. The presenter answers
 * through onBankDetailLoading and then showBankDetail, which fills the logo, the name with its
 * account type and the formatted account number. A confirmed unbind calls deleteBank, and
 * onBankDeleted then posts "bank_delete_action" and pops this page. loadBank uses the presenter
 * field that is set in createPresenter.
 */
package com.youzan.meiye.income.ui.bank;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.base.event.EventBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.income.Bank;
import com.youzan.meiye.core.model.income.BankEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.BankPresenter;
import com.youzan.meiye.income.presenter.contract.BankContract;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.text.DialogUtil;
import com.youzan.yzimg.ImageLoader;

import java.util.List;

public class BankDetailFragment extends MvpBaseFragment implements BankContract.View {

    private CommonTitleLayout titleLayout;
    private ImageView logoView;
    private TextView accountView;
    private TextView bankNameView;

    private BankPresenter presenter;
    /**
     * Id of the card now shown. It is set on every load and reused by the unbind confirmation when
     * it calls deleteBank.
     */
    private int bankId;

    @Override
    protected void initData() {
        loadBank(getArguments());

    }

    @Override
    protected IPresenter createPresenter() {
        presenter = new BankPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void onDataResult(boolean hasData) {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object result) {

    }

    @Override
    public void showBankList(List<BankEntity> list) {

    }

    @Override
    public void showBanks(List<Bank> list) {

    }

    @Override
    public void onBankListLoading() {

    }

    @Override
    public void onBankDetailLoading() {
        // The loading indicator started here is hidden again in showBankDetail.
        showLoading();
    }

    @Override
    public void onBankDeleted() {
        // BankMasterFragment listens for this string on the bus and reloads its list, so the
        // deleted card disappears from the master pane.
        EventBus.getInstance().post("bank_delete_action");
        popFragment();
    }

    @Override
    public void onVisibleChanged(boolean show) {
        super.onVisibleChanged(true);
        // Only a transition to visible reloads the card; hiding the page does not fetch anything.
        if (show) {
            loadBank(getArguments());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bank_detail_fragment;
    }

    @Override
    public void initView() {

        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.rl_title);
        logoView = (ImageView) getViewFinder().findView(R.id.iv_logo);
        bankNameView = (TextView) getViewFinder().findView(R.id.tv_bank);
        accountView = (TextView) getViewFinder().findView(R.id.tv_account);

        // Here the left title button is the unbind action. Only the positive dialog button deletes
        // the card; the cancel button has no listener.
        titleLayout.setTitleLeftListener(new CommonTitleLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                String tip = getResources().getString(R.string.bank_unbind_tip);
                DialogUtil.showConfirmDialog(getActivity(), "", tip,
                        getString(R.string.positive), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.deleteBank(bankId);
                            }
                        }, null, true);
            }
        });
        titleLayout.setTitleRightListener(new CommonTitleLayout.OnRightClickListener() {
            @Override
            public void onRightClick() {

            }
        });

    }

    @Override
    public void showBankDetail(BankEntity entity) {
        hideLoading();
        // An accountType of 0 picks the personal label and any other value picks the company
        // label. The label is appended straight to the bank name with no separator.
        String type = (entity.accountType == 0) ? getString(R.string.bank_account_personal) : getString(
                R.string.bank_account_company);
        bankNameView.setText(entity.bankName + type);
        // The presenter supplies the same account-number format as the rows in the master list.
        accountView.setText(presenter.formatAccountNo(entity.accountNo));
        ImageLoader.with(getContext()).load(entity.bankLogo, logoView);
    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        loadBank(getArguments());
    }

    private void loadBank(Bundle bundle) {
        // If the "bank_id" key is missing, getInt returns 0, and that 0 is sent to the presenter
        // as the id.
        bankId = bundle.getInt("bank_id");
        presenter.loadBankDetail(bankId);
    }
}
