package com.youzan.meiye.ui.switchs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.youzan.meiye.ui.R;

/**
 * A settings row: a title (app:switchTitle) and a switch. Each change of the switch, by a tap or
 * by {@link #setChecked}, goes to the listener; a screen that sets the state from data without
 * wanting the callback takes the listener off first.
 */
public class ListItemSwitchView extends LinearLayout {

    /** Told the new state after each change. */
    public interface SwitchCheckedChangeListener {
        void onSwitchCheckedChangeListener(boolean isChecked);
    }

    /**
     * The same under the settings screens' names: {@link #onSwitchChecking} just before the new
     * state is reported, then {@link #onSwitchChanged} (through onSwitchCheckedChangeListener).
     */
    public interface OnSwitchListener extends SwitchCheckedChangeListener {
        @Override
        default void onSwitchCheckedChangeListener(boolean isChecked) {
            onSwitchChanged(isChecked);
        }

        default void onSwitchChanged(boolean isChecked) {
        }

        default void onSwitchChecking(boolean isChecked) {
        }
    }

    public interface OnSwitchChangeListener extends OnSwitchListener {
    }

    private final TextView titleView;
    private final Switch switchView;
    private SwitchCheckedChangeListener listener;

    public ListItemSwitchView(Context context) {
        this(context, null);
    }

    public ListItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        // Width 0 with weight 1 lets the title take all the space the switch leaves, which keeps
        // the switch at the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        switchView = new Switch(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemSwitchView);
        titleView.setText(a.getString(R.styleable.ListItemSwitchView_switchTitle));
        // The initial state from the layout is applied before the change listener is attached
        // below, so it never reaches a listener.
        switchView.setChecked(a.getBoolean(R.styleable.ListItemSwitchView_switchChecked, false));
        a.recycle();

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // onSwitchChecking comes first and only for an OnSwitchListener; a plain
                // SwitchCheckedChangeListener gets just the one call below.
                if (listener instanceof OnSwitchListener) {
                    ((OnSwitchListener) listener).onSwitchChecking(isChecked);
                }
                if (listener != null) {
                    listener.onSwitchCheckedChangeListener(isChecked);
                }
            }
        });
    }

    /**
     * Null removes the listener, which is how a screen sets the state from data without a
     * callback.
     */
    public void setOnListener(SwitchCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        // Reaches the listener just like a tap, but only when the state really changes; setting
        // the current state calls nothing.
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }
}
