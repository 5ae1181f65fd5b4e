/*
 * Shows or hides the end compound drawable as the text, focus and enabled state change, and treats
 * an up-touch on that drawable's span as a clear. One rule, clearIconShown, drives both the
 * drawing and the hit test, so a tap on the end area while the icon is hidden falls through to
 * normal editing.
 */
package com.youzan.meiye.ui.inputwidget.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.youzan.meiye.ui.R;

/**
 * An input with a clear button at its end, shown while it has focus and holds text. A tap on the
 * button empties the input and tells the {@link ClearTextListener}.
 */
public class ClearableEditText extends EditText {

    /** Told when the clear button has emptied the input, so a form can drop its error marks. */
    public interface ClearTextListener {
        void resetErrors();
    }

    private Drawable clearIcon;
    private ClearTextListener clearTextListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Bounds are set once because setCompoundDrawables draws with the drawable's own bounds;
        // their width also sizes the tap area. If the drawable cannot be loaded, the clear feature
        // stays off: updateClearIcon returns early and clearIconShown is always false.
        clearIcon = ContextCompat.getDrawable(context, R.drawable.ui_ic_clear_input);
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the end slot from the state at construction, before any text change or focus change
        // has fired.
        updateClearIcon();
    }

    public void setClearTextListener(ClearTextListener listener) {
        clearTextListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    private boolean clearIconShown() {
        return clearIcon != null && isEnabled() && isFocused() && length() > 0;
    }

    private void updateClearIcon() {
        if (clearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Only the end slot (index 2, the right) is replaced; start, top and bottom drawables,
        // such as ones set from XML, are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], clearIconShown() ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIconShown() && event.getAction() == MotionEvent.ACTION_UP) {
            // The tap area runs from the icon's left edge to the view's right edge: width 600,
            // right padding 24 and an icon 48 wide give iconStart 528, so any x of 528 or more
            // clears.
            int iconStart = getWidth() - getPaddingRight() - clearIcon.getBounds().width();
            if (event.getX() >= iconStart) {
                // Emptying the text fires afterTextChanged, which hides the icon again because the
                // length is now 0.
                setText("");
                if (clearTextListener != null) {
                    clearTextListener.resetErrors();
                }
                // Consuming the up event keeps it from EditText's own handling of the tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
