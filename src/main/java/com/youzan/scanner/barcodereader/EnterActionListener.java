package com.youzan.scanner.barcodereader;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action listener of ReaderTextView: remembers whether the last scan ended with Enter and
 * passes each action on to the listener the caller set.
 */
class EnterActionListener implements TextView.OnEditorActionListener {
    private TextView.OnEditorActionListener listener;
    /**
     * Only an Enter action sets this to true, and only setEnterPressed clears it, so it stays true
     * across scans until the owner resets it.
     */
    private boolean enterPressed;

    void setListener(TextView.OnEditorActionListener listener) {
        this.listener = listener;
    }

    boolean isEnterPressed() {
        return enterPressed;
    }

    void setEnterPressed(boolean enterPressed) {
        this.enterPressed = enterPressed;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (event != null && KeyCharMapper.isEnterKey(event)) {
            enterPressed = true;
        }
        // With no listener set, the action is reported as not handled.
        return listener != null && listener.onEditorAction(view, actionId, event);
    }
}
