package com.youzan.meiye.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.ui.R;

/**
 * The title bar of the app's screens and dialogs: a left button (a back arrow, or a text such as
 * "取消"), a title in the middle and an optional right text button.
 *
 * <p>A tap on the left button goes to the back listener while the back arrow shows, otherwise to
 * the left listener; with only one of the two set, that one gets it. The right button goes to
 * the right listener. Screens written against different versions of this bar implement the
 * listeners under several method names; each listener interface calls its one method that the
 * implementer overrides (see {@link TitleLeftListener}).
 */
public class CommonTitleLayout extends RelativeLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private boolean backShown = true;

    private TitleLeftAction titleLeftListener;
    private TitleRightAction titleRightListener;
    private TitleBackAction titleBackListener;

    public CommonTitleLayout(Context context) {
        this(context, null);
    }

    public CommonTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ui_common_title_layout, this, true);
        leftView = findViewById(R.id.ui_title_left);
        titleView = findViewById(R.id.ui_title_text);
        rightView = findViewById(R.id.ui_title_right);

        // With null attrs, as from the one-argument constructor, every attribute takes its
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleLayout);
        String title = a.getString(R.styleable.CommonTitleLayout_commonTitleText);
        String left = a.getString(R.styleable.CommonTitleLayout_commonLeftText);
        String right = a.getString(R.styleable.CommonTitleLayout_commonRightText);
        boolean showBack = a.getBoolean(R.styleable.CommonTitleLayout_commonShowBack, true);
        a.recycle();

        titleView.setText(title);
        // A left text takes the place of the back arrow, and commonShowBack is then ignored.
        if (!TextUtils.isEmpty(left)) {
            setLeftTextView(left);
        } else {
            setBackVisible(showBack);
        }
        // No right text and no right drawable leaves the right button GONE.
        setRightTextView(right);

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftTapped();
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleRightListener != null) {
                    titleRightListener.onTitleRightAction();
                }
            }
        });
    }

    /**
     * While the arrow shows, the back listener comes first; otherwise the left listener does, and
     * the back listener is the last fallback. With neither set, nothing happens.
     */
    private void onLeftTapped() {
        if (backShown && titleBackListener != null) {
            titleBackListener.onTitleBackAction();
        } else if (titleLeftListener != null) {
            titleLeftListener.onTitleLeftAction();
        } else if (titleBackListener != null) {
            titleBackListener.onTitleBackAction();
        }
    }

    // ---- listeners (each takes a listener object or, from Kotlin, a lambda)

    public TitleLeftAction getTitleLeftListener() {
        return titleLeftListener;
    }

    /**
     * Each setter replaces the single listener; null removes it.
     */
    public void setTitleLeftListener(TitleLeftAction listener) {
        titleLeftListener = listener;
    }

    public TitleRightAction getTitleRightListener() {
        return titleRightListener;
    }

    public void setTitleRightListener(TitleRightAction listener) {
        titleRightListener = listener;
    }

    public TitleBackAction getTitleBackListener() {
        return titleBackListener;
    }

    public void setTitleBackListener(TitleBackAction listener) {
        titleBackListener = listener;
    }

    public void setTitleOnclickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    // ---- title

    public void setTitleTextView(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    // ---- left side

    /** Shows a text on the left in place of the back arrow. */
    public void setLeftTextView(CharSequence text) {
        // backShown is cleared so that taps go to the left listener first.
        backShown = false;
        leftView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        leftView.setText(text);
        leftView.setVisibility(VISIBLE);
    }

    /** Shows the back arrow (and no text) on the left, or hides the left button. */
    public void setBackVisible(boolean visible) {
        backShown = visible;
        if (visible) {
            // The text is cleared so that the arrow shows alone. Hiding the arrow afterwards then
            // leaves the button INVISIBLE, keeping its space.
            leftView.setText(null);
            leftView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(getContext(), R.drawable.ui_title_back), null, null, null);
            leftView.setVisibility(VISIBLE);
        } else {
            leftView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            leftView.setVisibility(TextUtils.isEmpty(leftView.getText()) ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * These aliases all end in setBackVisible.
     */
    public void setBackEnabled(boolean enabled) {
        setBackVisible(enabled);
    }

    public void showBackButton(boolean show) {
        setBackVisible(show);
    }

    public void showBack() {
        setBackVisible(true);
    }

    public void showBackIcon() {
        setBackVisible(true);
    }

    public void showDefaultLeftView() {
        setBackVisible(true);
    }

    public void hideLeftView() {
        // Changes only the visibility: the arrow or text and backShown stay, and showLeftView
        // brings back the same button.
        leftView.setVisibility(INVISIBLE);
    }

    public void hideLeftButton() {
        hideLeftView();
    }

    public void hideLeft() {
        hideLeftView();
    }

    public void showLeftView() {
        leftView.setVisibility(VISIBLE);
    }

    public void showLeftButton() {
        showLeftView();
    }

    public void showLeft() {
        showLeftView();
    }

    // ---- right side

    public void setRightTextView(CharSequence text) {
        rightView.setText(text);
        // Index 2 of the compound drawables is the right one, so a right icon keeps the button
        // visible without text.
        rightView.setVisibility(TextUtils.isEmpty(text) && rightView.getCompoundDrawables()[2] == null
                ? GONE : VISIBLE);
    }

    public void setRightDrawable(Drawable drawable) {
        // setCompoundDrawables draws nothing without bounds, so empty bounds get the intrinsic
        // size. This changes the caller's drawable.
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        rightView.setCompoundDrawables(null, null, drawable, null);
        rightView.setVisibility(drawable != null || !TextUtils.isEmpty(rightView.getText()) ? VISIBLE : GONE);
    }

    /** A disabled right button is greyed out and ignores taps. */
    public void setRightTextEnable(boolean enabled) {
        rightView.setEnabled(enabled);
    }

    public void setRightVisible(boolean visible) {
        // true shows the button even with no text and no drawable.
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void hideRightButton() {
        setRightVisible(false);
    }

    public View getRightView() {
        return rightView;
    }

    /** Hides or shows both buttons, leaving the title. */
    public void hideActions() {
        // Both buttons become INVISIBLE, keeping their space. showActions makes both VISIBLE even
        // when empty.
        leftView.setVisibility(INVISIBLE);
        rightView.setVisibility(INVISIBLE);
    }

    public void showActions() {
        leftView.setVisibility(VISIBLE);
        rightView.setVisibility(VISIBLE);
    }

    // ---- listener interfaces

    /** A tap on the left button: what the bar calls. {@link TitleLeftListener} routes it on. */
    public interface TitleLeftAction {
        /**
         * The only abstract method, so a lambda works here. TitleLeftListener has no abstract
         * method and needs an object.
         */
        void onTitleLeftAction();
    }

    /** A tap on the right button. */
    public interface TitleRightAction {
        void onTitleRightAction();
    }

    /** A tap on the back arrow. */
    public interface TitleBackAction {
        void onTitleBackAction();
    }

    /** What the left and back listeners share: the back click of the older bars. */
    public interface BaseTitleListener {
        /**
         * A no-op by default, so a listener that overrides no name does nothing on a tap.
         */
        default void onBackClick() {
        }
    }

    /** The left button: override any one of the names; the first called is {@link #onLeftClick()}. */
    public interface TitleLeftListener extends TitleLeftAction, BaseTitleListener {
        /**
         * Call chain: onTitleLeftAction, onLeftClick, onTitleLeftClick, onTitleLeft, onBackClick.
         * An override stops the chain there unless it calls on.
         */
        @Override
        default void onTitleLeftAction() {
            onLeftClick();
        }

        default void onLeftClick() {
            onTitleLeftClick();
        }

        default void onTitleLeftClick() {
            onTitleLeft();
        }

        default void onTitleLeft() {
            onBackClick();
        }
    }

    /**
     * These three only add names; they run the same chain as TitleLeftListener.
     */
    public interface OnTitleLeftListener extends TitleLeftListener {
    }

    public interface OnTitleLeftClickListener extends TitleLeftListener {
    }

    public interface OnLeftClickListener extends TitleLeftListener {
    }

    /** The right button: override any one of the names; the first called is {@link #onRightClick()}. */
    public interface TitleRightListener extends TitleRightAction {
        /**
         * Call chain: onTitleRightAction, onRightClick, onTitleRightClick, onTitleRight, which
         * does nothing.
         */
        @Override
        default void onTitleRightAction() {
            onRightClick();
        }

        default void onRightClick() {
            onTitleRightClick();
        }

        default void onTitleRightClick() {
            onTitleRight();
        }

        default void onTitleRight() {
        }
    }

    public interface OnTitleRightListener extends TitleRightListener {
    }

    public interface OnTitleRightClickListener extends TitleRightListener {
    }

    public interface OnRightClickListener extends TitleRightListener {
    }

    /** The back arrow: override any one of the names; the first called is {@link #onTitleBack()}. */
    public interface OnTitleBackListener extends TitleBackAction, BaseTitleListener {
        /**
         * Call chain: onTitleBackAction, onTitleBack, onBack, onTitleBackClick, onBackClick.
         */
        @Override
        default void onTitleBackAction() {
            onTitleBack();
        }

        default void onTitleBack() {
            onBack();
        }

        default void onBack() {
            onTitleBackClick();
        }

        default void onTitleBackClick() {
            onBackClick();
        }
    }

    public interface TitleBackListener extends OnTitleBackListener {
    }

    public interface OnBackClickListener extends OnTitleBackListener {
    }
}
