/*
 * Serves the bank-card pages through its own WithdrawRepository. loadBankList, loadBankDetail and
 * deleteBank each first put the view into a loading or request state, then report the result or
 * onRequestFailed. A successful delete also posts the string "bank_delete_action" on the RxBus
 * singleton. attach or attachView must run before any load, since every call uses the view; detach
 * clears pending requests.
 */
package com.youzan.meiye.income.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.BankEntity;
import com.youzan.meiye.income.api.WithdrawRepository;
import com.youzan.meiye.income.presenter.contract.BankContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The bank pages: the shop's cards, one card's detail, and unbinding a card (the withdraw form
 * hears of it through "bank_delete_action").
 */
public class BankPresenter implements BankContract.Presenter {

    private final WithdrawRepository repository = new WithdrawRepository();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private BankContract.View view;

    @Override
    public void attach(@NonNull IView view) {
        attachView((BankContract.View) view);
    }

    public void attachView(BankContract.View view) {
        this.view = view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public void loadBankList() {
        view.onBankListLoading();
        subscriptions.add(repository.listBankAccounts().subscribe(new SilentSubscriber<List<BankEntity>>() {
            @Override
            public void onNext(List<BankEntity> list) {
                // A null list is treated as empty, so onDataResult(false) is reported and
                // showBankList never receives null. The empty/non-empty flag is sent before the
                // list is shown.
                List<BankEntity> banks = list == null ? new ArrayList<BankEntity>() : list;
                view.onDataResult(!banks.isEmpty());
                view.showBankList(banks);
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                view.onRequestFailed();
            }
        }));
    }

    public void loadBankDetail(long bankId) {
        view.onBankDetailLoading();
        subscriptions.add(repository.getBankAccount(bankId).subscribe(new SilentSubscriber<BankEntity>() {
            @Override
            public void onNext(BankEntity entity) {
                view.showBankDetail(entity);
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                view.onRequestFailed();
            }
        }));
    }

    public void deleteBank(long bankId) {
        view.onRequestStart();
        subscriptions.add(repository.deleteBankAccount(bankId).subscribe(new SilentSubscriber<Object>() {
            @Override
            public void onNext(Object result) {
                // The bus post comes last, after the view has been told, and happens only on
                // success.
                view.onRequestSuccess(result);
                view.onBankDeleted();
                RxBus.getInstance().post("bank_delete_action");
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                view.onRequestFailed();
            }
        }));
    }

    /** The card number as shown: its last four digits after masked groups ("**** **** **** 1234"). */
    public String formatAccountNo(String accountNo) {
        // Null becomes an empty string, and strings of four characters or fewer are returned
        // unchanged, so "123" stays "123". The masked prefix is fixed whatever the length:
        // "6222021234" gives "**** **** **** 1234".
        if (accountNo == null || accountNo.length() <= 4) {
            return accountNo == null ? "" : accountNo;
        }
        return "**** **** **** " + accountNo.substring(accountNo.length() - 4);
    }
}
