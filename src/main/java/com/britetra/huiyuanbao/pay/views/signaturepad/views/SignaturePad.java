/*
 * A view that records finger strokes into one Path, draws it on each invalidate and copies it onto
 * a white bitmap on request; an empty flag, cleared by the first drawn segment and reset by clear,
 * drives isEmpty and the listener's onSigned call.
 */
package com.britetra.huiyuanbao.pay.views.signaturepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A pad the cardholder signs on with a finger; the strokes give the signature's bitmap. */
public class SignaturePad extends View {
    /** Hears the first stroke and a clear. */
    public interface OnSignedListener {
        void onSigned();

        void onClear();
    }

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSignedListener listener;
    private boolean empty = true;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared whole, so a second finger's pointer events fall to default and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a new sub-path at the finger, so separate strokes are not
                // joined by a line.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                // onSigned fires once per signature: on the first move or lift after creation or
                // clear.
                if (empty) {
                    empty = false;
                    if (listener != null) {
                        listener.onSigned();
                    }
                }
                break;
            default:
                // Returning false for other actions, such as cancel, lets the event pass on and
                // skips the redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
        // onClear is called even when the pad was already empty.
        if (listener != null) {
            listener.onClear();
        }
    }

    /** The signature on white. */
    public Bitmap getSignatureBitmap() {
        // createBitmap throws on a zero size, so a pad not yet laid out gives a 1×1 white bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
