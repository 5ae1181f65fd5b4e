/*
 * Wraps an Android Dialog whose content is a FrameLayout container holding the caller's view.
 * Setters only store fields and return this. show applies them: applyLayout sizes and dims the
 * window, then placeByAnchor or placeOnScreen positions it, and the container can slide in.
 * dismiss can slide the container out before closing the Dialog. The Dialog's dismiss listener
 * then clears the dismissing flag and calls the DismissListener, so the back key, outside touches
 * and taps on the container all end in the same place.
 */
package com.youzan.meiye.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A floating panel (filter lists, pickers, number keyboards, tips) shown in a dialog window, next
 * to an anchor view when one is set, else at an edge of the screen. Set up by chained calls; the
 * dialogs of the app were written against several versions of it, so most settings go by more
 * than one name ({@code setContentView}, {@code setView}, {@code contentView}, ...).
 *
 * <p>Position ({@code setGravity}, {@code align}, {@code setShowDirection}, {@code setArrowPosition},
 * ...): {@link #POSITION_TOP} (0) puts it above the anchor or at the top of the screen,
 * {@link #POSITION_BOTTOM} (1) below the anchor or at the bottom, {@link #POSITION_END} (2) right of
 * the anchor or at the right edge; unset, it goes below the anchor or in the middle of the screen.
 * Next to an anchor, the point {@link #getArrowOffset()} of the way along the panel's width sits
 * over the anchor's middle (kept on screen). Margins keep it off the anchor or the screen edge.
 *
 * <p>Subclasses build their views in {@link #initDialog()}, called from the constructor, or in
 * their own constructor.
 */
public class BaseDialog {

    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;
    public static final int POSITION_END = 2;
    /**
     * Any value other than the three public positions behaves like this one.
     */
    private static final int POSITION_UNSET = -1;

    /** Slides along the x axis; the other value, 1, slides along the y axis. */
    public static final int ANIMATE_X = 0;
    public static final int ANIMATE_Y = 1;

    /** Told once each time the panel has gone away, however it was closed. */
    public abstract static class DismissListener {
        public abstract void onDismiss();
    }

    protected Context context;

    private final Dialog dialog;
    private final FrameLayout container;
    private View mContentView;
    private View anchorView;
    /**
     * The screen x the panel lines up with; -1 means the anchor's middle, which is worked out
     * again at each show.
     */
    private int anchorX = -1;
    private int position = POSITION_UNSET;
    /**
     * 0 by default, so panels wrap their content unless size is called.
     */
    private float widthRatio;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    /**
     * Default dim behind the panel; 0 or less turns the dim flag off in applyLayout.
     */
    private float dimAmount = 0.5f;
    private boolean outsideCancelable = true;
    private boolean autoDismiss = true;
    private DismissListener dismissListener;
    private Animation showAnimation;
    private Animation dismissAnimation;
    /**
     * True while the dismiss animation runs, so repeated dismiss calls do not start it again; both
     * the Dialog's dismiss listener and show reset it.
     */
    private boolean dismissing;

    public BaseDialog(Context context) {
        this(context, 0, 0);
    }

    /** {@code margin}: the gap kept between the panel and its anchor or the screen edge. */
    public BaseDialog(Context context, int margin) {
        this(context, margin, margin);
    }

    /** Horizontal and vertical gaps between the panel and its anchor or the screen edge. */
    public BaseDialog(Context context, int marginX, int marginY) {
        this.context = context;
        setMargins(marginX, marginY);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(context);
        // autoDismiss is read at each tap, so setAutoDismiss also takes effect while the panel is
        // showing.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the container's own background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs for every way the Dialog closes, including the back key and outside
                // touches, so dismissing is cleared even when dismiss was not the path taken.
                dismissing = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // Java runs this before a subclass's field initializers and constructor body, so an
        // override cannot rely on those being set.
        initDialog();
    }

    /** Where a subclass builds its views; called at the end of the constructor. */
    protected void initDialog() {
    }

    // ---- content

    public BaseDialog setContentView(View view) {
        mContentView = view;
        // Only one content view is kept: the old one is removed first, and null just empties the
        // container.
        container.removeAllViews();
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only the view's own width and height are carried into the new FrameLayout params; a
            // view without params wraps in both directions.
            int width = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            container.addView(view, new FrameLayout.LayoutParams(width, height));
        }
        return this;
    }

    public BaseDialog setView(View view) {
        return setContentView(view);
    }

    public BaseDialog setContent(View view) {
        return setContentView(view);
    }

    public BaseDialog setRootView(View view) {
        return setContentView(view);
    }

    public BaseDialog setContentLayout(View view) {
        return setContentView(view);
    }

    public BaseDialog contentView(View view) {
        return setContentView(view);
    }

    public View getContentView() {
        return mContentView;
    }

    // ---- anchor and position

    public BaseDialog setAnchorView(View anchor) {
        anchorView = anchor;
        // Clears any point set by setAnchor(location, ...), so the new anchor's middle is used.
        anchorX = -1;
        return this;
    }

    /**
     * Anchors to {@code anchor}, lining the panel up with the screen x of {@code location} (a point
     * on the anchor, such as the end of its title) rather than the anchor's middle.
     */
    public BaseDialog setAnchor(int[] location, View anchor) {
        setAnchorView(anchor);
        // Only the x of location is used. A null or empty array falls back to the anchor's middle,
        // and 0 counts as a real position.
        anchorX = location != null && location.length > 0 ? location[0] : -1;
        return this;
    }

    public BaseDialog setAnchor(View anchor) {
        return setAnchorView(anchor);
    }

    public BaseDialog setAttachView(View anchor) {
        return setAnchorView(anchor);
    }

    public View getAnchorView() {
        return anchorView;
    }

    public BaseDialog setGravity(int position) {
        this.position = position;
        return this;
    }

    public BaseDialog setDialogGravity(int position) {
        return setGravity(position);
    }

    public BaseDialog align(int position) {
        return setGravity(position);
    }

    public BaseDialog setShowDirection(int position) {
        return setGravity(position);
    }

    public BaseDialog setAnimationStyle(int position) {
        return setGravity(position);
    }

    public BaseDialog setArrowPosition(int position) {
        return setGravity(position);
    }

    public BaseDialog setKeyboardPosition(int position) {
        return setGravity(position);
    }

    /** Where along the panel's width the anchor's middle falls, from 0 (left edge) to 1. */
    public double getArrowOffset() {
        // Returns 0.5 here, so the panel is centred on the anchor point unless a subclass
        // overrides this.
        return 0.5;
    }

    public BaseDialog margin(int left, int top, int right, int bottom) {
        // Each side is used only by some placements. Top applies to POSITION_TOP on screen and
        // below an anchor, bottom above an anchor and to POSITION_BOTTOM on screen. Right applies
        // to POSITION_END on screen, and left beside an anchor at POSITION_END. Next to an anchor,
        // left and right also shift x by left minus right.
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public BaseDialog setMargins(int horizontal, int vertical) {
        return margin(horizontal, vertical, horizontal, vertical);
    }

    /** Width as a share of the screen width; 0 or less wraps the content. */
    public BaseDialog size(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    // ---- look

    public BaseDialog bg(int drawableRes) {
        container.setBackgroundResource(drawableRes);
        return this;
    }

    public BaseDialog setBackgroundColor(int color) {
        container.setBackgroundColor(color);
        return this;
    }

    /** Elevation of the panel, in dp. */
    public BaseDialog hasElevation(double dp) {
        // Converted from dp to pixels: 4 dp at density 2 gives 8 px.
        container.setElevation((float) (dp * context.getResources().getDisplayMetrics().density));
        return this;
    }

    public BaseDialog setDimAmount(float amount) {
        dimAmount = amount;
        return this;
    }

    public BaseDialog setBackgroundAlpha(float amount) {
        return setDimAmount(amount);
    }

    /** Slide-in when shown: along {@code axis} ({@link #ANIMATE_X} or {@link #ANIMATE_Y}), px. */
    public BaseDialog setShowAnimation(int axis, int durationMillis, Number from, Number to) {
        // from and to must not be null, since floatValue is called on them; durationMillis is
        // handed to the animator as milliseconds.
        showAnimation = new Animation(axis, durationMillis, from.floatValue(), to.floatValue());
        return this;
    }

    public BaseDialog setEnterAnimation(int axis, int durationMillis, Number from, Number to) {
        return setShowAnimation(axis, durationMillis, from, to);
    }

    public BaseDialog setInAnimation(int axis, int durationMillis, Number from, Number to) {
        return setShowAnimation(axis, durationMillis, from, to);
    }

    /** Slide-out before the panel goes away. */
    public BaseDialog setDismissAnimation(int axis, int durationMillis, Number from, Number to) {
        dismissAnimation = new Animation(axis, durationMillis, from.floatValue(), to.floatValue());
        return this;
    }

    public BaseDialog setExitAnimation(int axis, int durationMillis, Number from, Number to) {
        return setDismissAnimation(axis, durationMillis, from, to);
    }

    public BaseDialog setOutAnimation(int axis, int durationMillis, Number from, Number to) {
        return setDismissAnimation(axis, durationMillis, from, to);
    }

    // ---- closing

    /** Whether the back key closes the panel. */
    public BaseDialog setCancelable(boolean cancelable) {
        // Passed straight to the Dialog, unlike the outside-touch setting, which waits for show.
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseDialog cancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    /** Whether a touch outside the panel closes it. */
    public BaseDialog setCanceledOnTouchOutside(boolean cancel) {
        // Only stored; show passes isOutsideTouchable to the Dialog, so a change takes effect at
        // the next show.
        outsideCancelable = cancel;
        return this;
    }

    public BaseDialog setOutsideCancelable(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    protected boolean isOutsideTouchable() {
        return outsideCancelable;
    }

    /** Whether a tap on the panel where no child takes it closes the panel (the default). */
    public BaseDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public BaseDialog dismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /** Settings are applied when the panel shows; this only ends a chain of them. */
    public BaseDialog makeSure() {
        return this;
    }

    // ---- show and dismiss

    public BaseDialog show() {
        Window window = dialog.getWindow();
        if (window != null) {
            // Layout is worked out again at every show, so the anchor's location, the screen width
            // and any settings changed since the last show are picked up.
            applyLayout(window);
        }
        dialog.setCanceledOnTouchOutside(isOutsideTouchable());
        dismissing = false;
        // Resets translations that a previous dismiss animation may have left, before the Dialog
        // shows again.
        container.setTranslationX(0);
        container.setTranslationY(0);
        dialog.show();
        if (showAnimation != null) {
            // Started after dialog.show; it jumps the container to from and slides it to to.
            showAnimation.run(container, null);
        }
        return this;
    }

    public BaseDialog display() {
        return show();
    }

    public BaseDialog showDialog() {
        return show();
    }

    public BaseDialog showPopup() {
        return show();
    }

    public BaseDialog showAtView(View anchor) {
        setAnchorView(anchor);
        return show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // A second call during the slide-out returns here, so the end action runs dialog.dismiss
        // only once.
        if (!dialog.isShowing() || dismissing) {
            return;
        }
        if (dismissAnimation == null) {
            dialog.dismiss();
            return;
        }
        dismissing = true;
        // The container keeps the animation's final translation until the next show resets it.
        dismissAnimation.run(container, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    public void dismissDialog() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    // ---- layout

    private void applyLayout(Window window) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // A ratio of 0.8 on a 1080 px screen gives 864 px, truncated toward zero; otherwise the
        // window wraps.
        int width = widthRatio > 0 ? (int) (screenWidth * widthRatio) : ViewGroup.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = width;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.dimAmount = dimAmount;
        if (dimAmount > 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (anchorView != null) {
            placeByAnchor(attrs, width, screenWidth);
        } else {
            placeOnScreen(attrs);
        }
        window.setAttributes(attrs);
    }

    private void placeOnScreen(WindowManager.LayoutParams attrs) {
        // Offsets are zeroed first, so ones left by an earlier anchored show do not carry over.
        attrs.x = 0;
        attrs.y = 0;
        // With top gravity y counts down from the screen top, with bottom gravity it counts up
        // from the bottom, and with right gravity x counts in from the right edge, so each margin
        // is a gap from that edge.
        switch (position) {
            case POSITION_TOP:
                attrs.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                attrs.y = marginTop;
                break;
            case POSITION_BOTTOM:
                attrs.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                attrs.y = marginBottom;
                break;
            case POSITION_END:
                attrs.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                attrs.x = marginRight;
                break;
            default:
                // Unset or unknown positions center the panel with no margin applied.
                attrs.gravity = Gravity.CENTER;
                break;
        }
    }

    private void placeByAnchor(WindowManager.LayoutParams attrs, int width, int screenWidth) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // A fixed width is measured exactly; a wrapping panel may take up to the screen width.
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        // Measured before showing, with unlimited height, only to learn the panel's size for
        // positioning.
        container.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int panelWidth = width > 0 ? width : container.getMeasuredWidth();
        int panelHeight = container.getMeasuredHeight();

        // Top-left gravity makes x and y the panel's top-left corner in screen pixels.
        attrs.gravity = Gravity.TOP | Gravity.LEFT;
        if (position == POSITION_END) {
            // Placed beside the anchor's right edge plus marginLeft, with the tops aligned and no
            // clamping to the screen.
            attrs.x = location[0] + anchorView.getWidth() + marginLeft;
            attrs.y = location[1];
            return;
        }
        int anchorMiddle = anchorX >= 0 ? anchorX : location[0] + anchorView.getWidth() / 2;
        // An anchor middle of 300, a panel 200 wide, offset 0.5 and equal side margins give x =
        // 200; the next line keeps x between 0 and screenWidth - 200.
        int x = (int) (anchorMiddle - panelWidth * getArrowOffset()) + marginLeft - marginRight;
        attrs.x = Math.max(0, Math.min(x, screenWidth - panelWidth));
        if (position == POSITION_TOP) {
            // Above the anchor by the panel's height plus marginBottom, clamped at 0 so it never
            // starts above the screen top.
            attrs.y = Math.max(0, location[1] - panelHeight - marginBottom);
        } else {
            // Below the anchor, the default including unset, with marginTop as the gap; this is
            // not clamped at the bottom.
            attrs.y = location[1] + anchorView.getHeight() + marginTop;
        }
    }

    /**
     * One slide along a single axis, built by the show and dismiss animation setters and replayed
     * on each show or dismiss.
     */
    private static final class Animation {
        final int axis;
        final int duration;
        final float from;
        final float to;

        Animation(int axis, int duration, float from, float to) {
            this.axis = axis;
            this.duration = duration;
            this.from = from;
            this.to = to;
        }

        void run(View view, Runnable end) {
            android.view.ViewPropertyAnimator animator;
            if (axis == ANIMATE_X) {
                view.setTranslationX(from);
                animator = view.animate().translationX(to);
            } else {
                view.setTranslationY(from);
                animator = view.animate().translationY(to);
            }
            animator.setDuration(duration);
            if (end != null) {
                // The end action runs only when the animation ends, which is when dismiss closes
                // the Dialog.
                animator.withEndAction(end);
            }
            animator.start();
        }
    }
}
