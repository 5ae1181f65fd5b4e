/*
 * Builds a vertical layout in code, an emoji-free edit text above a right-aligned count, both
 * configured from styled attributes read once in the constructor. A text watcher refreshes the
 * count after every change to the edit text, so setContentText updates it as typing does.
 */
package com.youzan.meiye.ui.inputwidget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.ui.R;

/**
 * A multi-line input (a remark, a note) with a count of the characters typed under it, such as
 * "12/200" when a maximum length is set.
 */
public class MultiLineInputView extends LinearLayout {

    private final ExcludeEmojiEditText editText;
    private final TextView countView;
    private final int maxLength;

    public MultiLineInputView(Context context) {
        this(context, null);
    }

    public MultiLineInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLineInputView);
        String hint = a.getString(R.styleable.MultiLineInputView_multiInputHint);
        // 0, the default, means no cap: no length filter is added and the count shows the bare
        // length.
        maxLength = a.getInt(R.styleable.MultiLineInputView_multiInputMaxLength, 0);
        int minLines = a.getInt(R.styleable.MultiLineInputView_multiInputMinLines, 3);
        // The TypedArray is recycled once all three values are read; it must not be used after
        // this.
        a.recycle();

        editText = new ExcludeEmojiEditText(context);
        editText.setHint(hint);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(minLines);
        if (maxLength > 0) {
            // Through ExcludeEmojiEditText.setFilters this becomes {length filter, emoji filter},
            // so the emoji filter stays in place.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        countView = new TextView(context);
        countView.setGravity(Gravity.END);
        addView(countView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        // Shows the starting count before any text is entered, "0/200" with a maximum of 200 and
        // "0" with none.
        updateCount();
    }

    private void updateCount() {
        // length() counts UTF-16 chars, the same unit LengthFilter caps, so the shown count tracks
        // the limit.
        int length = editText.length();
        countView.setText(maxLength > 0 ? length + "/" + maxLength : String.valueOf(length));
    }

    public String getContentText() {
        // Returns a String snapshot of the current text, not the live Editable.
        return editText.getText().toString();
    }

    public void setContentText(CharSequence text) {
        editText.setText(text);
    }
}
