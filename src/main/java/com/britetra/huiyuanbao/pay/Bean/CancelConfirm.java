package com.britetra.huiyuanbao.pay.Bean;

/**
 * The cardholder cancelled the PIN entry; the screen asks whether to cancel the trade and answers
 * here. The controller hears the answer.
 */
public class CancelConfirm {
    /** Hears the screen's answer. */
    public interface Listener {
        void onAnswer(boolean cancel);
    }

    private final Listener listener;
    private boolean cancel;

    /**
     * The listener must not be null, because setCancel calls it without a check.
     */
    public CancelConfirm(Listener listener) {
        this.listener = listener;
    }

    /**
     * The answer is stored before the listener hears it, so isCancel already agrees inside
     * onAnswer. Every call notifies, even with the same answer.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
        listener.onAnswer(cancel);
    }

    public boolean isCancel() {
        return cancel;
    }
}
