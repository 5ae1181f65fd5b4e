package com.youzan.meiye.income.mvp;

import com.youzan.meiye.core.model.income.BankEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The withdraw form's cards as last loaded, so a card just added can be told from the others.
 */
public class WithdrawModel {

    /**
     * A copy of the last loaded list. The caller's list can change without moving the baseline
     * findAdded compares against.
     */
    private final List<BankEntity> banks = new ArrayList<>();

    public List<BankEntity> getBanks() {
        return banks;
    }

    /**
     * A null list clears the baseline, so findAdded then returns the first card of any list.
     */
    public void setBanks(List<BankEntity> list) {
        banks.clear();
        if (list != null) {
            banks.addAll(list);
        }
    }

    /** The first card of the list that the last loaded list lacked (by id), or null. */
    public BankEntity findAdded(List<BankEntity> list) {
        // A null list gives null, the same answer as "no card was added".
        if (list == null) {
            return null;
        }
        for (BankEntity bank : list) {
            boolean known = false;
            for (BankEntity old : banks) {
                if (old.id == bank.id) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                return bank;
            }
        }
        return null;
    }
}
