package com.youzan.meiye.ui.dialog;

/**
 * The input dialog of the member detail screen, reporting to a {@link SourcePicker}.
 */
public class SourcePickerDialog extends InputDialogFragment {

    public interface SourcePicker {
        /** @return whether the input is taken, which closes the dialog */
        boolean onInputConfirmed(String code);

        void onInputCancelled();
    }

    private SourcePicker sourcePicker;

    public static SourcePickerDialog newInstance(String title, String hint, String negative, String positive,
                                                 int inputType) {
        SourcePickerDialog dialog = new SourcePickerDialog();
        dialog.setArguments(arguments(title, hint, negative, positive, inputType));
        return dialog;
    }

    public void setSourcePicker(SourcePicker picker) {
        sourcePicker = picker;
    }

    @Override
    protected boolean onInputConfirmed(String input) {
        // With no picker set, every input is taken and the dialog closes.
        return sourcePicker == null || sourcePicker.onInputConfirmed(input);
    }

    @Override
    protected void onInputCancelled() {
        // With no picker set, a cancel is reported to nobody.
        if (sourcePicker != null) {
            sourcePicker.onInputCancelled();
        }
    }
}
