/*
 * Drives the withdraw form over a repository. loadBankList stores the fetched cards in the shared
 * WithdrawModel and hands them to the view. loadAddedBank fetches again and compares the result
 * with that stored list to find the card just added. withdraw submits the amount. loadBankList
 * must have completed before loadAddedBank; otherwise the model is empty and the first card of the
 * new list is reported as added. Every request goes into one CompositeSubscription, which detach
 * clears.
 */
package com.youzan.meiye.income.mvp;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.BankEntity;
import com.youzan.meiye.income.api.WithdrawRepository;
import com.youzan.meiye.income.presenter.contract.BankContract;
import com.youzan.meiye.income.presenter.contract.WithdrawContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The withdraw form: the cards to withdraw to, a card just added, and the withdrawal itself. The
 * view is both the form (WithdrawView) and the card holder (BankView).
 */
public class WithdrawPresenter implements IPresenter {

    /**
     * Supplied by the caller. Its stored list is the baseline against which an added card is
     * detected.
     */
    private final WithdrawModel model;
    private final WithdrawRepository repository;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private WithdrawContract.WithdrawView view;
    private BankContract.BankView bankView;

    public WithdrawPresenter(WithdrawModel model, WithdrawRepository repository) {
        this.model = model;
        this.repository = repository;
    }

    @Override
    public void attach(@NonNull IView view) {
        // The same object is cast to both contracts, so attach throws ClassCastException for a
        // view that does not implement both WithdrawView and BankView.
        this.view = (WithdrawContract.WithdrawView) view;
        this.bankView = (BankContract.BankView) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public void loadBankList() {
        subscriptions.add(repository.listBankAccounts().subscribe(new SilentSubscriber<List<BankEntity>>() {
            @Override
            public void onNext(List<BankEntity> list) {
                // Stores the list in the model first, then passes the model's list on, so the view
                // sees the same baseline that findAdded later compares against. A null response
                // becomes an empty list.
                model.setBanks(list);
                bankView.onBankListLoaded(model.getBanks());
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                view.onLoadError();
            }
        }));
    }

    /** After a card was added elsewhere: the list again, and the new card picked. */
    public void loadAddedBank() {
        subscriptions.add(repository.listBankAccounts().subscribe(new SilentSubscriber<List<BankEntity>>() {
            @Override
            public void onNext(List<BankEntity> list) {
                // Leaves the model untouched, so the baseline stays the list from loadBankList.
                // Passes null to onBankAdded when no new id appears.
                BankEntity added = model.findAdded(list);
                bankView.onBankAdded(added);
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                view.onLoadError();
            }
        }));
    }

    /** Withdraws the amount (yuan) to the card. */
    public void withdraw(long bankId, double amount) {
        // setLoading(false) is called on both success and error, so the loading state is switched
        // off however the request ends.
        view.onSubmitting();
        view.setLoading(true);
        subscriptions.add(repository.applyWithdraw(bankId, amount).subscribe(new SilentSubscriber<Object>() {
            @Override
            public void onNext(Object result) {
                view.setLoading(false);
                view.onWithdrawSuccess();
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                view.setLoading(false);
                view.onLoadError();
            }
        }));
    }
}
