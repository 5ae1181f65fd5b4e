/*
 * A single editor-action listener, set at construction, turns both the keyboard's search action
 * and a hardware Enter key-down into one call on an optional listener.
 */
package com.youzan.meiye.ui.inputwidget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A one-line search input: the keyboard's search key (or Enter) reports a search to the
 * {@link OnSearchClickListener}.
 */
public class SearchEditText extends EditText {

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    private OnSearchClickListener onSearchClickListener;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A single line with the search action makes the keyboard offer a search key instead of a
        // newline.
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down of Enter counts, so a press that delivers both down and up
                // reports a single search; the up returns false.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    if (onSearchClickListener != null) {
                        onSearchClickListener.onSearchClick(SearchEditText.this);
                    }
                    // The action is consumed even when no listener is set.
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        onSearchClickListener = listener;
    }

    /** Empties the input and gives up the focus. */
    public void reset() {
        // Text is emptied before the focus goes, so both changes apply together.
        setText("");
        clearFocus();
    }
}
