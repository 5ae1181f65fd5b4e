/*
 * Builds an AlertDialog around an EditText made in code, taking title, hint, input type and button
 * labels from the fragment arguments. Factories, including those of subclasses, fill those
 * arguments through the shared arguments helper, and listeners are set afterwards by setter. The
 * confirm button's handler sends the text through onInputConfirmed, and the cancel button calls
 * onInputCancelled; subclasses override both to report to their own listener types.
 */
package com.youzan.meiye.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

/**
 * A dialog asking for one line of input (a secret code, a name): a title, an input with a hint and
 * input type, a cancel and a confirm button. Confirm hands the text to the listener and closes
 * only when the listener accepts it; cancel closes.
 */
public class InputDialogFragment extends DialogFragment {

    public interface OnInputConfirmListener {
        /** @return whether the input is taken, which closes the dialog */
        boolean onConfirm(String input);
    }

    /**
     * Bundle keys shared by the factories and onCreateDialog; a key changed on only one side reads
     * back as null, or 0 for the input type.
     */
    private static final String ARG_TITLE = "input_title";
    private static final String ARG_HINT = "input_hint";
    private static final String ARG_NEGATIVE = "input_negative";
    private static final String ARG_POSITIVE = "input_positive";
    private static final String ARG_INPUT_TYPE = "input_type";

    private OnInputConfirmListener onInputConfirmListener;
    private EditText inputView;

    public static InputDialogFragment newInstance(String title, String hint, String negative, String positive,
                                                  int inputType) {
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.setArguments(arguments(title, hint, negative, positive, inputType));
        return fragment;
    }

    /**
     * Package-private so that subclass factories in this package store their arguments under the
     * same keys as newInstance.
     */
    static Bundle arguments(String title, String hint, String negative, String positive, int inputType) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_HINT, hint);
        args.putString(ARG_NEGATIVE, negative);
        args.putString(ARG_POSITIVE, positive);
        args.putInt(ARG_INPUT_TYPE, inputType);
        return args;
    }

    public void setOnInputConfirmListener(OnInputConfirmListener listener) {
        onInputConfirmListener = listener;
    }

    /** Whether the input is taken; without a listener it always is. */
    protected boolean onInputConfirmed(String input) {
        return onInputConfirmListener == null || onInputConfirmListener.onConfirm(input);
    }

    protected void onInputCancelled() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments set, an empty Bundle is read instead, so the strings come out null and
        // the input type 0 rather than throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        inputView = new EditText(requireContext());
        inputView.setHint(args.getString(ARG_HINT));
        inputView.setInputType(args.getInt(ARG_INPUT_TYPE));
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setView(inputView)
                .setNegativeButton(args.getString(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // AlertDialog closes itself after this click; the hook only reports the
                        // cancel, and in this class it does nothing.
                        onInputCancelled();
                    }
                })
                .setPositiveButton(args.getString(ARG_POSITIVE), null)
                .create();
        // The positive button is built with a null listener and gets its handler here, because
        // getButton returns null before the dialog is shown. Replacing the button's own click
        // listener also stops AlertDialog's automatic dismiss, so a rejected input leaves the
        // dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is read at click time, so an empty field passes an empty
                        // string.
                        if (onInputConfirmed(inputView.getText().toString())) {
                            dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
