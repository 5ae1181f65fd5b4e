/*
 * Builds its whole view in code in the constructor: a 240 dp column holding a title, hidden by
 * default, above a container of rows. Subclasses supply onChosen and wrap setOptions and
 * setTitleText in their own typed setters. The choiceMade flag ties show, choose and the dismiss
 * callback together: show clears it, choose sets it before dismissing, and the dismiss callback
 * reports CLOSED only while it is still clear.
 */
package com.youzan.meiye.ui.filter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.ui.R;
import com.youzan.meiye.ui.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The list panel under a filter bar button: a title and one row per option. A tap on a row reports
 * its position and closes the panel; the row chosen last is shown in the theme colour. Closing
 * without a choice reports {@link #CLOSED}.
 */
public abstract class FilterPanel extends BaseDialog {

    /** The position reported when the panel closes with no row chosen. */
    public static final int CLOSED = 1000;

    private final LinearLayout content;
    private final TextView titleView;
    private final LinearLayout rows;
    private final List<FilterOption> options = new ArrayList<>();
    /**
     * Index of the highlighted row, or -1 for none. It is kept across show and dismiss, so the
     * panel reopens with the last choice coloured.
     */
    private int chosen = -1;
    private boolean choiceMade;

    FilterPanel(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.ui_panel_background));
        content.setLayoutParams(new ViewGroup.LayoutParams(dp(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        int padding = dp(context, 12);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.ui_text_sub));
        titleView.setVisibility(View.GONE);
        content.addView(titleView);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        content.addView(rows);
        setContentView(content);
        setGravity(POSITION_BOTTOM);
        dismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                // Once choose has set the flag, this dismiss reports nothing, so a choice is not
                // followed by a second report of CLOSED.
                if (!choiceMade) {
                    onChosen(CLOSED);
                }
            }
        });
    }

    /**
     * Converts dp to pixels for the display density and truncates the result: 12 dp at density
     * 2.625 is 31.5, which becomes 31 px.
     */
    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** Reports a chosen position, or {@link #CLOSED}. */
    abstract void onChosen(int position);

    void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * A null list empties the panel. The highlight is kept by position, not by option: with chosen
     * at 4, a new list of three drops it to -1, but with chosen at 1 it stays on whatever option
     * is now second.
     */
    void setOptions(List<? extends FilterOption> list) {
        options.clear();
        if (list != null) {
            options.addAll(list);
        }
        if (chosen >= options.size()) {
            chosen = -1;
        }
        buildRows();
    }

    FilterOption getOption(int position) {
        return options.get(position);
    }

    int getOptionCount() {
        return options.size();
    }

    private void buildRows() {
        rows.removeAllViews();
        Context context = rows.getContext();
        int padding = dp(context, 12);
        for (int i = 0; i < options.size(); i++) {
            final int position = i;
            FilterOption option = options.get(i);
            TextView row = new TextView(context);
            row.setPadding(padding, padding, padding, padding);
            row.setText(TextUtils.isEmpty(option.tip) ? option.name : option.name + "  " + option.tip);
            row.setTextColor(ContextCompat.getColor(context,
                    i == chosen ? R.color.ui_theme_color : R.color.ui_text_normal));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(position);
                }
            });
            rows.addView(row);
        }
    }

    /**
     * Sets chosen and the flag before rebuilding the rows, so the new row is coloured. The
     * listener hears the position before dismiss triggers the dismiss callback, and the flag then
     * keeps that callback silent.
     */
    void choose(int position) {
        chosen = position;
        choiceMade = true;
        buildRows();
        onChosen(position);
        dismiss();
    }

    /**
     * Clears the flag on every show, so closing this showing without a tap reports CLOSED even if
     * an earlier showing had a choice.
     */
    @Override
    public BaseDialog show() {
        choiceMade = false;
        return super.show();
    }
}
