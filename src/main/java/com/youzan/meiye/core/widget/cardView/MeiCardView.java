/*
 * Inflates layout_card_view into a RelativeLayout and fills its title view, its subtitle view and
 * its background from the MeiCardView attributes. Every constructor runs the same init, and
 * setTitles and setCardBg change the same things later.
 */
package com.youzan.meiye.core.widget.cardView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.core.R;

public class MeiCardView extends RelativeLayout {
    TextView titleView, subTitleView;
    private Context context;

    public MeiCardView(Context context) {
        super(context);
        init(context, null);
    }

    public MeiCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MeiCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr goes only to the superclass; init reads just attrs.
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        this.context = context;

        View rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_card_view, this, true);
        // The views are looked up before the attributes are applied, since setTitles writes into
        // them.
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        subTitleView = (TextView) rootView.findViewById(R.id.sub_title_tv);

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.MeiCardView);
        String title = a.getString(R.styleable.MeiCardView_cardTitleText);
        String subTitle = a.getString(R.styleable.MeiCardView_cardSubTitleText);
        // 0 when no cardBg is given; setBackgroundResource(0) then removes any background.
        int bgId = a.getResourceId(R.styleable.MeiCardView_cardBg, 0);
        a.recycle();
        //设置卡片背景
        setCardBg(bgId);
        setTitles(title, subTitle);
    }

    public void setTitles(String mainTitle, String subTitle) {
        // A null title, as when no attributes are given, shows empty text.
        titleView.setText(mainTitle);
        subTitleView.setText(subTitle);
    }

    public void setCardBg(int bgId) {
        setBackgroundResource(bgId);
    }

}
