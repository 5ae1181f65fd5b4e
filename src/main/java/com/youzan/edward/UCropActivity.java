package com.youzan.edward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youzan.edward.model.AspectRatio;
import com.youzan.edward.view.widget.AspectRatioTextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the picture, lets the user pick an aspect ratio (unless the caller fixed
 * one) and on done writes the centred crop, scaled to the maximum size, to the output uri.
 */
public class UCropActivity extends Activity {
    /** The ratios offered when the caller fixes none; 0:0 is free (the picture's own). */
    private static final float[][] CHOICES = {{0, 0}, {1, 1}, {3, 4}, {4, 3}, {16, 9}};

    private Bitmap picture;
    private float ratio;
    private Uri output;
    private int maxWidth;
    private int maxHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.ucrop_activity_crop);
        Intent intent = getIntent();
        output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        ratio = x > 0 && y > 0 ? x / y : 0;

        try {
            picture = readPicture((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        ((ImageView) findViewById(ResourceIds.id.ucrop_image)).setImageBitmap(picture);
        setupRatios(x > 0 && y > 0);

        findViewById(ResourceIds.id.ucrop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(ResourceIds.id.ucrop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
    }

    /**
     * A fixed ratio hides the choices; otherwise each is a tab and the first (free) is selected.
     */
    private void setupRatios(boolean fixed) {
        LinearLayout ratios = (LinearLayout) findViewById(ResourceIds.id.ucrop_aspect_ratios);
        if (fixed) {
            ratios.setVisibility(View.GONE);
            return;
        }
        for (float[] choice : CHOICES) {
            final AspectRatioTextView tab = new AspectRatioTextView(this);
            String title = choice[0] == 0 ? getString(ResourceIds.string.ucrop_ratio_free) : null;
            tab.setAspectRatio(new AspectRatio(title, choice[0], choice[1]));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRatio(tab);
                }
            });
            ratios.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        selectRatio((AspectRatioTextView) ratios.getChildAt(0));
    }

    private void selectRatio(AspectRatioTextView tab) {
        LinearLayout ratios = (LinearLayout) tab.getParent();
        for (int i = 0; i < ratios.getChildCount(); i++) {
            ratios.getChildAt(i).setSelected(ratios.getChildAt(i) == tab);
        }
        ratio = tab.getAspectRatio(false);
    }

    private Bitmap readPicture(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("no picture to crop");
        }
        InputStream in = source.getScheme() == null || "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not a picture: " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private void cropAndFinish() {
        Bitmap cropped = crop(picture, ratio, maxWidth, maxHeight);
        try {
            OutputStream out = output.getScheme() == null || "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    /**
     * The largest centred part of the picture with the ratio (0 keeps the whole picture), scaled
     * down to fit maxWidth x maxHeight when those are set: 400x300 at 1:1 gives the middle 300x300.
     */
    static Bitmap crop(Bitmap source, float ratio, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratio > 0) {
            if ((float) width / height > ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        float scale = 1f;
        if (maxWidth > 0 && width > maxWidth) {
            scale = (float) maxWidth / width;
        }
        if (maxHeight > 0 && height * scale > maxHeight) {
            scale = (float) maxHeight / height;
        }
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }

    private void finishWithError(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}
