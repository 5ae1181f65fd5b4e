package com.britetra.huiyuanbao.pay.device;

import android.content.Context;

import com.landicorp.android.eptapi.pinpad.Pinpad;

/**
 * One PIN entry on the PIN pad for a card: the screen hears the encrypted PIN block (null when
 * the cardholder pressed enter without a PIN), a cancel by the cardholder, or an error.
 */
public abstract class PinpadSession {
    private final Context context;
    /**
     * Each session holds its own pad handle; Iso8583Client builds another with the same arguments
     * to check reply MACs.
     */
    private final Pinpad pinpad = new Pinpad(1, "IPP");

    public PinpadSession(Context context) {
        this.context = context;
    }

    /** lengths: the PIN lengths allowed ({6}: six digits). */
    public void startPinInput(byte[] lengths, String pan) {
        PinpadHelper.prepare(pinpad, context);
        onMessage("请输入密码");
        pinpad.startPinEntry(pan, new Pinpad.PinEntryListener() {
            @Override
            public void onConfirm(byte[] pinBlock, boolean noPin) {
                // noPin is handed on as isAbandoned, so true means enter was pressed without a PIN
                // and the block may be null.
                onPinEntered(pinBlock, noPin);
            }

            @Override
            public void onCancel() {
                // A cardholder cancel arrives as code -1 with userCanceled true; pad errors keep
                // their own code with false.
                PinpadSession.this.onError(-1, true);
            }

            @Override
            public void onError(int code) {
                PinpadSession.this.onError(code, false);
            }
        });
    }

    public void cancel() {
        pinpad.cancelPinEntry();
    }

    protected abstract void onPinEntered(byte[] pin, boolean isAbandoned);

    protected abstract void onError(int errorCode, Boolean userCanceled);

    protected abstract void onMessage(String message);
}
