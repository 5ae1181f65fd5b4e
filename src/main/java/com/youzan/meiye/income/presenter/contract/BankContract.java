package com.youzan.meiye.income.presenter.contract;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.Bank;
import com.youzan.meiye.core.model.income.BankEntity;

import java.util.List;

/**
 * The shop's bank cards: the card list and a card's detail (View, the bank pages), and the cards
 * the withdraw form picks from (BankView).
 */
public interface BankContract {

    interface Presenter extends IPresenter {
    }

    interface View extends IView {
        void onBankListLoading();

        void showBankList(List<BankEntity> list);

        void onBankDetailLoading();

        void showBankDetail(BankEntity entity);

        void onBankDeleted();

        void onRequestStart();

        void onRequestSuccess(Object result);

        void onRequestFailed();

        void onDataResult(boolean hasData);

        void showBanks(List<Bank> list);
    }

    /**
     * Implemented together with WithdrawContract.WithdrawView by the withdraw form's view.
     * WithdrawPresenter casts the same object to both.
     */
    interface BankView extends IView {
        void onBankListLoaded(List<BankEntity> bankList);

        /**
         * newBank is null when the reloaded list holds no card missing from the last loaded one.
         */
        void onBankAdded(BankEntity newBank);

        void onBankRemoved(BankEntity entity);

        void onBankInfoLoaded(List<Bank> bankInfos);
    }
}
