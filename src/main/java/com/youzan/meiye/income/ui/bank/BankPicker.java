package com.youzan.meiye.income.ui.bank;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.core.model.income.BankEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.ui.base.BaseDialog;

import java.util.List;

/**
 * Picks the card to withdraw to: one row per card (the selected one marked), and a last row that
 * adds a card.
 */
public class BankPicker extends BaseDialog {

    /**
     * Called once per tap, then the dialog is already dismissed; entity is null exactly when isAdd
     * is true.
     */
    public interface OnBankSelectListener {
        /** A card was picked (isAdd false), or the add row (entity null, isAdd true). */
        void onSelected(BankEntity entity, boolean isAdd);
    }

    private final Activity activity;
    private final OnBankSelectListener listener;
    private final LinearLayout rows;

    public BankPicker(Activity activity, OnBankSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.income_bank_picker, null);
        rows = view.findViewById(R.id.bank_rows);
        setContentView(view);
    }

    /** The cards, with the one at selected marked. */
    public void setData(int selected, List<BankEntity> banks) {
        // setData may run more than once; the rows are rebuilt from scratch, so the add row never
        // doubles.
        rows.removeAllViews();
        if (banks != null) {
            for (int i = 0; i < banks.size(); i++) {
                final BankEntity bank = banks.get(i);
                // selected is a list index; -1 or any index outside the list marks no row.
                addRow((i == selected ? "✓ " : "") + bank.getFormatBankName(activity), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs.
                        dismiss();
                        listener.onSelected(bank, false);
                    }
                });
            }
        }
        // The add row is always shown last, even when banks is null or empty.
        addRow(activity.getString(R.string.withdraw_add_bank_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onSelected(null, true);
            }
        });
    }

    private void addRow(String text, View.OnClickListener click) {
        // Inflated against rows without attaching, so the row gets rows' layout params; addView
        // attaches it.
        TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.income_bank_picker_row, rows, false);
        row.setText(text);
        row.setOnClickListener(click);
        rows.addView(row);
    }
}
