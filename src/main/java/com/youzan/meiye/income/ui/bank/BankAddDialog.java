/*
 * Binds a bank card from a three-field form. Submitting reads and trims the fields and stops with
 * a toast if any is blank. Otherwise it sends them through WithdrawRepository. A BankEntity reply
 * closes the dialog and posts "bank_add_action" on RxBus. An error leaves the dialog open and
 * shows the server's message.
 */
package com.youzan.meiye.income.ui.bank;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.model.income.BankEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.api.WithdrawRepository;
import com.youzan.meiye.ui.base.BaseDialog;
import com.youzan.meiye.ui.toast.ToastUtils;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

/**
 * Binds a bank card to the shop: the holder's name, the card number and its bank. Once the back
 * end has it, "bank_add_action" tells the withdraw form and the card list.
 */
public class BankAddDialog extends BaseDialog {

    private final EditText nameEdit;
    private final EditText accountEdit;
    private final EditText bankEdit;

    public BankAddDialog(Activity activity) {
        super(activity);
        // Inflated without a parent; setContentView at the end of the constructor makes this view
        // the dialog's content.
        View view = LayoutInflater.from(activity).inflate(R.layout.income_bank_add_dialog, null);
        nameEdit = view.findViewById(R.id.bank_account_name_et);
        accountEdit = view.findViewById(R.id.bank_account_no_et);
        bankEdit = view.findViewById(R.id.bank_name_et);
        view.findViewById(R.id.bank_add_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        setContentView(view);
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String account = accountEdit.getText().toString().trim();
        String bank = bankEdit.getText().toString().trim();
        // The check runs after trimming, so a field of only spaces, e.g. "   ", counts as empty
        // and nothing is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account) || TextUtils.isEmpty(bank)) {
            ToastUtils.show(R.string.income_bank_add_empty_tip);
            return;
        }
        // A fresh repository is made on each submit, and the subscription is not kept by the
        // dialog.
        new WithdrawRepository().addBankAccount(name, account, bank).subscribe(new SilentSubscriber<BankEntity>() {
            @Override
            public void onNext(BankEntity entity) {
                // Only a reply reaches here. The dialog closes, then listeners of
                // "bank_add_action" are told; the returned entity itself is not passed on.
                dismiss();
                RxBus.getInstance().post("bank_add_action");
            }

            @Override
            public void onError(NetException e) {
                // After the subscriber's own handling, the NetException's message is toasted. The
                // dialog stays open with the typed values, ready for another try.
                super.onError(e);
                ToastUtils.show(e.getMessage());
            }
        });
    }
}
