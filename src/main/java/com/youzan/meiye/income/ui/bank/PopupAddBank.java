package com.youzan.meiye.income.ui.bank;

import android.app.Activity;

/**
 * The card list's "add" popup: the same form as the withdraw page's {@link BankAddDialog}.
 */
public class PopupAddBank extends BankAddDialog {

    /**
     * Adds nothing to BankAddDialog; only the class name differs.
     */
    public PopupAddBank(Activity activity) {
        super(activity);
    }
}
