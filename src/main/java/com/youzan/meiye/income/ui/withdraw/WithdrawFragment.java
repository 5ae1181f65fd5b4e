/*
 * Runs the withdrawal form. Its arguments carry an asset entity and a withdraw type (1 for
 * available balance, 0 for prepaid card), from which readArguments sets the title and the maximum
 * amount with its input filter and hint, then asks WithdrawPresenter for the bank list. The
 * bank-list and bank-added callbacks choose the selected bank, and tapping the bank area opens
 * either the add dialog or a picker. RxBus "bank_add_action" and "bank_delete_action" strings
 * trigger reloads. Submit validates the bank and amount and calls presenter.withdraw; on success
 * the form opens WithdrawResultFragment, posts "withdraw_action" so the income pages reload, and
 * closes itself.
 */
package com.youzan.meiye.income.ui.withdraw;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.income.Bank;
import com.youzan.meiye.core.model.income.BankEntity;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.mvp.WithdrawModel;
import com.youzan.meiye.income.mvp.WithdrawPresenter;
import com.youzan.meiye.income.api.WithdrawRepository;
import com.youzan.meiye.income.presenter.contract.BankContract;
import com.youzan.meiye.income.presenter.contract.WithdrawContract.WithdrawView;
import com.youzan.meiye.income.ui.bank.BankAddDialog;
import com.youzan.meiye.income.ui.bank.BankPicker;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.inputwidget.inputfilter.AmountInputFilter;
import com.youzan.meiye.ui.toast.ToastUtils;
import com.youzan.yzimg.ImageLoader;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 提现页面
 */
public class WithdrawFragment extends MvpBaseFragment implements View.OnClickListener, WithdrawView,
        BankContract.BankView {

    private CommonTitleLayout titleLayout;//自定义头部
    private RelativeLayout bankLayout;//银行卡点击区域
    private ImageView bankLogoView;//银行卡logo
    private TextView bankNameView;//银行名称
    private TextView withdrawInfoView;//提现信息
    private EditText moneyInput;//提现金额
    private TextView submitButton;//提交按钮
    private TextView dateView;//提现时间

    private BankAddDialog bankDialog;
    private BankPicker bankPicker;

    private WithdrawPresenter presenter;
    /**
     * Set only by validateInput from the text field, then sent to presenter.withdraw and to the
     * result page in onWithdrawSuccess.
     */
    private double amount;// 提现金额
    /**
     * Kept in the entity's own amount units and passed through AmountUtil.toYuan before it is
     * displayed or used in the filter; stays 0 until an entity arrives.
     */
    private long maxAmount;//最大值
    private IncomeAssetEntity assetEntity;
    /**
     * Replaced by onBankListLoaded and extended by onBankAdded; when it is null or empty, the bank
     * area opens the add dialog.
     */
    private List<BankEntity> bankList;// 银行卡列表
    /**
     * findSelectedIndex matches this by reference, so it is only found when it is one of the
     * bankList objects.
     */
    private BankEntity selectedBank;// 选择的银行卡


    //rx 事件集合
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * withdrawType 1:可用 0:预付卡
     */
    private int withdrawType = 0;


    /**
     * 显示银行 logo 和名字
     */
    private void showSelectedBank() {
        // Needs selectedBank to be non-null; every caller here sets it or checks it first.
        bankNameView.setText(selectedBank.getFormatBankName(getContext()));
        bankLogoView.setVisibility(View.VISIBLE);
        ImageLoader.with(getContext()).load(selectedBank.bankLogo, bankLogoView);
    }


    /**
     * RX事件订阅
     */
    private void subscribeEvents() {
        subscriptions.add(RxBus.getInstance().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String action) {
                if (!StringUtils.isEmpty(action)) {
                    // An added bank triggers loadAddedBank only, while a deletion reloads the
                    // whole list, after which onBankListLoaded picks the first card again.
                    if (action.equals("bank_add_action")) {
                        // 重新加载银行卡信息
                        presenter.loadAddedBank();
                    } else if (action.equals("bank_delete_action")) {
                        presenter.loadBankList();
                    }
                }
            }
        }));
    }

    /**
     * 跟新 Title
     */
    private void updateTitle() {

        // Any type other than 1, including 0 when the argument is missing, gets the prepaid-card
        // title.
        if (withdrawType == 1) {
            titleLayout.setTitleTextView(getString(R.string.withdraw_able_title));
        } else {
            titleLayout.setTitleTextView(getString(R.string.withdraw_value_title));
        }
    }

    /**
     * 更新最大金额
     */
    private void updateMaxAmount() {

        // withdrawType 1:可用 0:预付卡
        if (assetEntity != null) {
            // Type 1 allows the available balance minus what is frozen, e.g. 5000 - 1200 = 3800,
            // the same figure the income summary shows as available; type 0 allows the whole
            // prepaid-card balance.
            if (withdrawType == 1) {
                maxAmount = assetEntity.availableBalance - assetEntity.freeze;
            } else {
                maxAmount = assetEntity.getPrepaidCardBalance();
            }
        }

        //更新 FILTER

        //获取不到数据之前的最大值
        if (assetEntity != null) {
            // The filter caps typed input at the converted maximum; before any entity arrives, a
            // fixed cap of 100000.00 is used instead.
            moneyInput.setFilters(new InputFilter[]{new AmountInputFilter(Double.parseDouble(AmountUtil.toYuan(maxAmount)), 6, 2)});
        } else {
            moneyInput.setFilters(new InputFilter[]{new AmountInputFilter(100000.00, 6, 2)});
        }

        // 更新最大金额提示
        if (assetEntity != null) {
            String withdrawInfo = String.format(getString(R.string.withdraw_able_money_format), AmountUtil.toYuan(maxAmount));
            SpannableString ss = new SpannableString(withdrawInfo);
            // Colours the last four characters of the formatted hint blue, so which text turns
            // blue depends on how the format string ends.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), ss.length() - 4, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            withdrawInfoView.setText(ss);
        }
    }

    /**
     * Checks, in order, that a bank is selected, that the text is not empty and that the value is
     * at least 1; the first failure shows its toast and returns false. Only a true result leaves
     * amount set for the withdrawal.
     */
    private boolean validateInput() {

        if (selectedBank == null) {
            ToastUtils.show(getString(R.string.withdraw_add_bank_tip));
        } else {

            String money = moneyInput.getText().toString();
            if (StringUtils.isEmpty(money)) {
                ToastUtils.show(getString(R.string.withdraw_add_money_tip));
            } else {
                // Parsed as a double, so "0.5" fails with the minimum toast while "1" or "1.00"
                // passes.
                amount = Double.parseDouble(money);
                if (amount < 1) {
                    ToastUtils.show(getString(R.string.withdraw_toast_tip));
                } else {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 显示选择银行的Dialog
     */
    private void showBankPicker() {
        bankPicker = new BankPicker(getActivity(), new BankPicker.OnBankSelectListener() {
            @Override
            public void onSelected(BankEntity entity, boolean isAdd) {
                // The picker reports its add entry through the same callback, and isAdd switches
                // to the add dialog instead of selecting a bank.
                if (isAdd) {
                    showAddBankDialog();
                } else {
                    selectedBank = entity;
                    showSelectedBank();
                }
            }
        });

        bankPicker.setAnchor(bankNameView);
        // The picker opens with the current bank marked, or the first one when the current bank is
        // not found.
        bankPicker.setData(findSelectedIndex(), bankList);
        bankPicker.show();
    }

    /**
     * 查找当前选择的银行卡位置
     */
    private int findSelectedIndex() {
        if (bankList != null) {

            int size = bankList.size();
            for (int i = 0; i < size; i++) {
                // Reference comparison: an equal but separate BankEntity object does not match.
                if (selectedBank == bankList.get(i)) {
                    return i;
                }
            }
        }
        // Falls back to 0 for a null list or for a selection not in it.
        return 0;
    }

    /**
     * 显示增加银行Dialog
     */
    private void showAddBankDialog() {
        bankDialog = new BankAddDialog(getActivity());

        bankDialog.setAnchor(bankNameView);
        bankDialog.show();
    }

    /**
     * 跟进参数设置 不同的显示
     */
    private void readArguments(Bundle bundle) {
        // WithdrawMasterFragment.showWithDrawFragment writes both keys; a missing entity reads as
        // null, and the default input cap then stays in place.
        assetEntity = bundle.getParcelable("withdraw_entity");
        withdrawType = bundle.getInt("withdraw_type");

        // The title and cap are set before the bank list is requested, so the form is ready while
        // banks load.
        updateTitle();
        updateMaxAmount();
        presenter.loadBankList();

    }

    @Override
    public void onSubmitting() {
    }

    @Override
    public void onWithdrawSuccess() {
        Bundle bundle = new Bundle();
        bundle.putInt("withdraw_type", withdrawType);
        bundle.putDouble("withdraw_money", amount);
        // The result page receives the type and the amount parsed by validateInput.
        getSplitManager().addFragment(0, WithdrawResultFragment.class, bundle);
        // Posted before closing so that both the income summary and the master list reload their
        // assets.
        RxBus.getInstance().post("withdraw_action");
        closeSelf();
    }

    @Override
    public void onBankAdded(BankEntity newBank) {
        // When no list has loaded yet, the new bank is selected but not stored, so tapping the
        // bank area still opens the add dialog.
        if (bankList != null && newBank != null) {
            bankList.add(newBank);
        }

        if (newBank != null) {
            selectedBank = newBank;
            showSelectedBank();
        } else {
            // A null result keeps the previous selection on screen, or hides the logo when there
            // is none.
            if (selectedBank != null) {
                showSelectedBank();
            } else {
                bankLogoView.setVisibility(View.GONE);
            }
        }
        dateView.setText(getString(R.string.withdraw_time_tip));
    }

    @Override
    public void onDataLoaded(Object o) {

    }

    @Override
    public void onBankListLoaded(List<BankEntity> bankList) {

        this.bankList = bankList;
        // A non-empty list always moves the selection to its first card, replacing any earlier
        // choice.
        if (this.bankList != null && this.bankList.size() > 0) {
            selectedBank = this.bankList.get(0);
            showSelectedBank();
        } else {
            bankLogoView.setVisibility(View.GONE);
        }
        dateView.setText(getString(R.string.withdraw_time_tip));
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onBankRemoved(BankEntity entity) {

    }

    @Override
    public void onBankInfoLoaded(List<Bank> bankInfos) {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    protected void loadData() {
        subscribeEvents();
        readArguments(getArguments());
    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onVisibleChanged(boolean isVisibility) {
        super.onVisibleChanged(isVisibility);
        if (isVisibility) {
            // Reads the same arguments again, reapplying the title and cap and reloading the bank
            // list, which resets the selection to the first card.
            readArguments(getArguments());
        }
    }

    @Override
    protected IPresenter createPresenter() {
        // The presenter is built with its model and repository and attached to this fragment here;
        // readArguments depends on this having run.
        this.presenter = new WithdrawPresenter(new WithdrawModel(), new WithdrawRepository());
        presenter.attach(this);
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_fragment;
    }

    @Override
    public void initViews() {

        titleLayout = (CommonTitleLayout) getViewHolder().getView(R.id.rl_title);
        bankLayout = (RelativeLayout) getViewHolder().getView(R.id.rl_bank);
        bankLogoView = (ImageView) getViewHolder().getView(R.id.iv_bank_logo);
        bankNameView = (TextView) getViewHolder().getView(R.id.tv_bank_name);
        withdrawInfoView = (TextView) getViewHolder().getView(R.id.tv_withdraw_info);
        moneyInput = (EditText) getViewHolder().getView(R.id.et_money);
        submitButton = (TextView) getViewHolder().getView(R.id.tv_submit);
        dateView = (TextView) getViewHolder().getView(R.id.tv_date);

        bankLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        withdrawInfoView.setOnClickListener(this);

        titleLayout.setTitleRightListener(new CommonTitleLayout.OnTitleRightListener() {
            @Override
            public void onRightClick() {
                // The title's right action opens the withdrawal record list.
                getSplitManager().addFragment(0, WithdrawRecordListFragment.class, null);
            }
        });
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShowEmpty() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {

            if (validateInput()) {
                // selectedBank is non-null here because validateInput returned true.
                presenter.withdraw(selectedBank.id, amount);
            }

        } else if (v.getId() == R.id.rl_bank) {

            // With no banks loaded, the bank area goes straight to the add dialog.
            if (bankList == null || bankList.size() == 0) {
                showAddBankDialog();
            } else {
                showBankPicker();
            }
        } else if (v.getId() == R.id.tv_withdraw_info) {
            if (assetEntity != null) {
                // Tapping the hint fills the field with the full maximum, but only after an entity
                // has set it.
                moneyInput.setText(AmountUtil.toYuan(maxAmount));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the RxBus listener added in subscribeEvents.
        subscriptions.clear();
    }
}
