/*
 * Builds a white form row with a title, an edit text that excludes emoji, a required marker and an
 * optional arrow. init inflates the layout and reads the ItemEditText attributes: title, hint,
 * initial text, max length, whether to use the mixed length filter, android:inputType, required
 * marker and arrow. Empty or missing strings and unset numbers leave the layout's defaults in
 * place. Callers then use the setters to change text, filters and the arrow. The raw edit text is
 * also exposed for direct use.
 */
package com.youzan.meiye.core.widget.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.R;
import com.youzan.meiye.ui.inputwidget.edittext.ExcludeEmojiEditText;
import com.youzan.meiye.ui.inputwidget.inputfilter.MixLengthInputFilter;

public class ItemEditText extends RelativeLayout {

    private Context context;
    private TextView titleView;
    private ExcludeEmojiEditText editText;
    private TextView necessaryView;
    private ImageView arrowView;

    private String title;
    private String hint;
    private String text;

    public ItemEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ItemEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ItemEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The row can take focus, including on touch.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundResource(R.color.white);
        int pading = (int) DensityUtil.dp2px(context, 16);
        // The row pads only horizontally, so its height comes from the inflated layout.
        setPadding(pading, 0, pading, 0);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_layout_item_edit, this, true);
        titleView = (TextView) view.findViewById(R.id.view_list_item_text_title);
        editText = (ExcludeEmojiEditText) view.findViewById(R.id.edit_view_list_item);
        necessaryView = (TextView) view.findViewById(R.id.iv_is_necessary);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemEditText);
        title = typedArray.getString(R.styleable.ItemEditText_itemEditTextTitle);
        hint = typedArray.getString(R.styleable.ItemEditText_itemEditTextHint);
        text = typedArray.getString(R.styleable.ItemEditText_itemEditTextText);
        // -1 marks no max length, and then no length filter is installed.
        int mix = typedArray.getInt(R.styleable.ItemEditText_itemEditTextMax, -1);
        boolean useMixFilter = typedArray.getBoolean(R.styleable.ItemEditText_itemEditTextMaxUseMixFilter, false);
        // 0 means android:inputType was not given, so the edit text keeps the input type from its
        // layout.
        int inputType = typedArray.getInt(R.styleable.ItemEditText_android_inputType, 0);
        boolean necessary = typedArray.getBoolean(R.styleable.ItemEditText_itemEditTextNecessary, false);
        boolean arrow = typedArray.getBoolean(R.styleable.ItemEditText_itemEditTextArrow, false);
        // Every value is copied into a local or field first, so recycling here, before the views
        // are updated, is fine.
        typedArray.recycle();

        // The required marker and the arrow are hidden unless their attributes are true.
        necessaryView.setVisibility(necessary ? VISIBLE : GONE);
        arrowView.setVisibility(arrow ? VISIBLE : GONE);

        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        // TextUtils.isEmpty covers both null and "", so a missing attribute never blanks out
        // layout text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            setEditText(text);
        }
        if (mix != -1) {
            // For example, max 20 without the mix flag installs a plain 20-character LengthFilter.
            setLengthFilter(mix, useMixFilter);
        }
    }

    public ExcludeEmojiEditText getEditTextView() {
        return editText;
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public void setLengthFilter(int maxLength, boolean useMixFilter) {
        // The filter array on the edit text is replaced, not extended. A later setInputFilter call
        // drops this length limit, and calling this after setInputFilter drops those filters.
        InputFilter filter = useMixFilter ? new MixLengthInputFilter(context, maxLength) : new InputFilter.LengthFilter(maxLength);
        editText.setFilters(new InputFilter[]{filter});
    }

    public void setTitleEms(int ems) {
        titleView.setMaxEms(ems);
    }

    public void setTitleMaxLines(int maxLine) {
        titleView.setMaxLines(maxLine);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public String getHint() {
        return editText.getHint().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public int getInputType() {
        return editText.getInputType();
    }

    /**
     * Disabling the container does not disable its children, so the title and edit text are
     * disabled too. The arrow keeps its click listener either way.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Shows the arrow even if the XML hid it, and sets the image and click handler together.
     * hideArrow hides it again but keeps the image and listener.
     */
    public void setArrow(int arrowId, OnClickListener listener) {
        arrowView.setImageResource(arrowId);
        arrowView.setOnClickListener(listener);
        arrowView.setVisibility(VISIBLE);
    }

    public void setInputFilter(InputFilter[] inputFilter) {
        editText.setFilters(inputFilter);
    }

    public void hideArrow() {
        arrowView.setVisibility(GONE);
    }
}
