package com.youzan.meiye.ui.text;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text cut with "..." after a few lines (3 unless the layout sets maxLines); a tap on it goes to
 * the listener set by {@link #setOnEllipsizeTextClick}, where the whole text can be shown.
 */
public class EllipsizeTextView extends TextView {

    private static final int DEFAULT_MAX_LINES = 3;

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        // With no maxLines set, TextView reports Integer.MAX_VALUE, or a non-positive value when a
        // height limit is used instead. Only then does the default of 3 apply, so a maxLines set
        // in the layout wins.
        if (getMaxLines() <= 0 || getMaxLines() == Integer.MAX_VALUE) {
            setMaxLines(DEFAULT_MAX_LINES);
        }
    }

    public void setContentText(CharSequence text) {
        setText(text);
    }

    public void setOnEllipsizeTextClick(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Whether the text did not fit and was cut. */
    public boolean isEllipsized() {
        Layout layout = getLayout();
        // There is no layout before the first measure, so this returns false until the view is
        // laid out.
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        // The cut shows as an ellipsis count on the last line; more lines than maxLines also
        // counts as cut.
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0 || layout.getLineCount() > getMaxLines();
    }
}
