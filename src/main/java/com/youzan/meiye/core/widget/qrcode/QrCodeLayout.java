/*
 * A card that shows a QR bitmap with title, hint, sub and tag text, and can save the whole card as
 * an image to the gallery. XML attributes set the initial texts, the text sizes and whether two
 * bottom buttons appear; the bottom clicks are forwarded to a listener. The title, sub and tag
 * setters hide their views when given empty text. Saving does nothing until setQrBitmap has
 * supplied a bitmap.
 */
package com.youzan.meiye.core.widget.qrcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.meiye.core.R;
import com.youzan.meiye.ui.text.ToastUtil;

public class QrCodeLayout extends ConstraintLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView hintView;
    private TextView subView;
    private TextView tagView;
    private Context context;
    private ImageView qrImageView;
    /**
     * Kept only as a presence check in saveQrCode; the saved image is the drawing cache of the
     * whole card, not this bitmap.
     */
    private Bitmap qrBitmap;
    private View rootBgView;
    private QrCodeListener listener;

    public QrCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public QrCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        setBackgroundResource(R.drawable.card_bg_elevation);
        this.context = context;

        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_qrcode_constraint_view, this, true);
        titleView = view.findViewById(R.id.qr_code_title);
        hintView = view.findViewById(R.id.qr_code_hint);
        subView = view.findViewById(R.id.qr_code_sub);
        tagView = view.findViewById(R.id.qr_code_sub_tag);
        qrImageView = view.findViewById(R.id.qr_code);
        rootBgView = view.findViewById(R.id.qr_root_bg);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.QrCodeLayout);
        String title = arr.getString(R.styleable.QrCodeLayout_titleText);
        String hint = arr.getString(R.styleable.QrCodeLayout_hintText);
        String tag = arr.getString(R.styleable.QrCodeLayout_tagText);
        // -1 marks an absent attribute; the sizes are already in pixels, so they are applied with
        // COMPLEX_UNIT_PX to avoid scaling them again.
        int titleTextSize = arr.getDimensionPixelSize(R.styleable.QrCodeLayout_titleTextSize, -1);
        int hintTextSize = arr.getDimensionPixelSize(R.styleable.QrCodeLayout_hintTextSize, -1);
        boolean showBar = arr.getBoolean(R.styleable.QrCodeLayout_showBottomBar, false);
        // Recycling is safe here because every value has already been copied into a local.
        arr.recycle();
        // Title and tag go through their setters, so empty values hide those views; the hint is
        // set only when non-empty, so the layout's default hint stays otherwise.
        setTitleText(title);
        setTagText(tag);
        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
        }
        if (titleTextSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        if (hintTextSize != -1) {
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        }
        // The bottom views are made visible and given this as their click listener only when
        // showBottomBar is true; otherwise they keep their layout state and get no listener here.
        if (showBar) {
            View bottomLeft = view.findViewById(R.id.bottom_left);
            bottomLeft.setVisibility(View.VISIBLE);
            bottomLeft.setOnClickListener(this);
            View bottomRight = view.findViewById(R.id.bottom_right);
            bottomRight.setVisibility(View.VISIBLE);
            bottomRight.setOnClickListener(this);
        }
    }

    public void setTagText(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setText(tag);
            tagView.setVisibility(VISIBLE);
        }
    }

    public void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void setSubText(String sub) {
        if (TextUtils.isEmpty(sub)) {
            subView.setVisibility(GONE);
        } else {
            subView.setVisibility(VISIBLE);
            subView.setText(sub);
        }
    }

    /**
     * Unlike the other setters, this never hides the hint view, even for empty text.
     */
    public void setHintText(String textString) {
        hintView.setText(textString);
    }

    public void setQrBitmap(Bitmap bitmap) {
        qrBitmap = bitmap;
        qrImageView.setImageBitmap(bitmap);
    }

    public void setListener(QrCodeListener listener) {
        this.listener = listener;
    }

    /**
     * Runs only when a bitmap has been set and the SD card is mounted and writable. Otherwise it
     * shows the sdcard_disable toast, or does nothing at all if no bitmap was set. The card is
     * captured through its drawing cache, and a non-empty title selects the overload that takes a
     * fixed string plus the title, with a different toast.
     */
    public void saveQrCode(String title) {
        if (null != qrBitmap) {
            if (FileUtils.isSdCardMounted() && !FileUtils.isSdCardReadOnly()) {
                setDrawingCacheEnabled(true);
                Bitmap bitmap = getDrawingCache();
                if (TextUtils.isEmpty(title)) {
                    FileUtils.saveImageToGallery(this.getContext(), bitmap);
                    ToastUtil.show(R.string.save_success);
                } else {
                    FileUtils.saveImageToGallery(this.getContext(), bitmap, "acmesalon", title);
                    ToastUtil.show(R.string.common_code_save_tips);
                }
                // Turns caching back off after the save so the view does not keep the cached
                // bitmap.
                setDrawingCacheEnabled(false);
            } else {
                ToastUtil.show(R.string.sdcard_disable);
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Without a listener the click is still tracked, and then ignored.
        if (null == listener) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view.getId() == R.id.bottom_left) {
            listener.onBottomLeftClick();

        } else if (view.getId() == R.id.bottom_right) {
            listener.onBottomRightClick();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Receives clicks on the two bottom views, which exist only when showBottomBar is set.
     */
    public interface QrCodeListener {
        void onBottomLeftClick();

        void onBottomRightClick();
    }
}
