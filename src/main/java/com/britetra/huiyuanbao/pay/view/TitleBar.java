/*
 * Wraps a screen's title text and back arrow, found once by id, with setters that return this so
 * calls can be chained; the extra setter names all forward to the same three methods.
 */
package com.britetra.huiyuanbao.pay.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.AppResources;

/** The title row of a payment screen: its title text and its back arrow (title_name, goback). */
public class TitleBar {
    private final TextView title;
    private final ImageView left;

    public TitleBar(Activity activity) {
        // The views are looked up once here, so a TitleBar must be made after the activity's
        // setContentView; before that findViewById gives null and each setter throws.
        title = (TextView) activity.findViewById(AppResources.ViewIds.title_name);
        left = (ImageView) activity.findViewById(AppResources.ViewIds.goback);
    }

    public TitleBar setTitle(String text, boolean show) {
        title.setText(text);
        // GONE, not INVISIBLE, so a hidden title takes no room in the row.
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBar setLeftImage(int drawable, boolean show) {
        left.setImageResource(drawable);
        left.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBar setLeftIcon(int drawable, boolean show) {
        return setLeftImage(drawable, show);
    }

    public TitleBar setLeftButton(int drawable, boolean show) {
        return setLeftImage(drawable, show);
    }

    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
        return this;
    }

    public TitleBar setOnLeftClickListener(View.OnClickListener listener) {
        return setLeftClickListener(listener);
    }

    public TitleBar setLeftListener(View.OnClickListener listener) {
        return setLeftClickListener(listener);
    }
}
