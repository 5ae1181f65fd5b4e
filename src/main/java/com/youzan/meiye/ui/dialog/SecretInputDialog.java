package com.youzan.meiye.ui.dialog;

/**
 * The input dialog for a member's secret code, reporting to an {@link OnSecretInputListener}.
 */
public class SecretInputDialog extends InputDialogFragment {

    public interface OnSecretInputListener {
        /** @return whether the code is taken, which closes the dialog */
        boolean onSecretInputConfirmed(String text);

        void onSecretInputCancelled();
    }

    /**
     * Both hooks are overridden, so only this listener is consulted, not the one set through
     * setOnInputConfirmListener.
     */
    private OnSecretInputListener listener;

    public static SecretInputDialog newInstance(String title, String hint, String negative, String positive,
                                                int inputType) {
        SecretInputDialog dialog = new SecretInputDialog();
        dialog.setArguments(arguments(title, hint, negative, positive, inputType));
        return dialog;
    }

    public void setListener(OnSecretInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean onInputConfirmed(String input) {
        // Without a listener, the code is taken and the dialog closes.
        return listener == null || listener.onSecretInputConfirmed(input);
    }

    @Override
    protected void onInputCancelled() {
        if (listener != null) {
            listener.onSecretInputCancelled();
        }
    }
}
