/*
 * Renders one member coupon row: value, spending limit, name, date range and a state label, with
 * colours set by the coupon status. bind first resets the background and hides the state label so
 * a recycled row starts plain. Status 1 then switches to the dark background and theme colours,
 * while statuses 2, 3 and 4 show a state label with normal text colour. The value text enlarges
 * its number with a relative size span whose factor depends on the number's length.
 */
package com.youzan.meiye.member.adapter.viewholder;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.widget.WaveLayout;
import com.youzan.meiye.member.R;
import com.youzan.meiye.memberapi.model.MemberCouponEntity;
import com.youzan.titan.holder.ViewHolder;

public class MemberCouponViewHolder extends ViewHolder {


    WaveLayout waveLayout;

    TextView valueText;
    TextView limitText;
    TextView nameText;
    TextView timeRangeText;
    TextView stateText;

    public MemberCouponViewHolder(View itemView) {
        super(itemView);
        // The item view itself is cast to WaveLayout, so the coupon layout's root must be a
        // WaveLayout.
        waveLayout = (WaveLayout) getItemView();
        valueText = (TextView) findView(R.id.tv_coupon_value);
        limitText = (TextView) findView(R.id.tv_coupon_limit);
        nameText = (TextView) findView(R.id.tv_coupon_name);
        timeRangeText = (TextView) findView(R.id.tv_coupon_time_range);
        stateText = (TextView) findView(R.id.tv_coupon_state);
    }

    public void bind(int position, MemberCouponEntity item){
        // The background is reset to the disabled colour on every bind, and only status 1 replaces
        // it.
        waveLayout.setBackgroundResource(R.color.text_disable_color);
        valueText.setText(formatValue(waveLayout.getResources(), item.couponType, item.value));
        limitText.setText(formatLimit(waveLayout.getResources(), item.limitAmount));
        nameText.setText(item.name);
        timeRangeText.setText(formatTimeRange(item.startTime, item.endTime));
        stateText.setVisibility(View.GONE);
        // Any status outside 1 to 4 keeps the reset background and hidden label, along with
        // whatever text colours the view already had.
        switch (item.status) {
            case 1:
                waveLayout.setBackgroundResource(R.color.base_dark_bg);
                valueText.setTextColor(ContextCompat.getColor(getItemView().getContext(), R.color.theme_main_color));
                limitText.setTextColor(ContextCompat.getColor(getItemView().getContext(), R.color.theme_main_color));
                break;
            case 2:
            case 3:
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(R.string.member_detail_coupon_status_used);
                valueText.setTextColor(ContextCompat.getColor(getItemView().getContext(), R.color.text_normal));
                limitText.setTextColor(ContextCompat.getColor(getItemView().getContext(), R.color.text_normal));
                break;
            case 4:
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(R.string.member_detail_coupon_status_over);
                valueText.setTextColor(ContextCompat.getColor(getItemView().getContext(), R.color.text_normal));
                limitText.setTextColor(ContextCompat.getColor(getItemView().getContext(), R.color.text_normal));
                break;
        }
    }

    /**
     * Builds the styled value. Type 1 is a cent amount shown in yuan with a trailing .00 dropped,
     * type 2 a discount, and type 3 a space-padded exchange label. For example, if 1500 converts
     * to 15.00, it becomes 15, is wrapped by amount_unit_prefix, and the 15 is scaled 2.25 times.
     */
    private CharSequence formatValue(Resources resources, int couponType, long value) {
        String showVal = null;
        String wrapVal = null;
        if (couponType == 1) {
            showVal = AmountUtil.centsToYuanLong(value);
            if (showVal.endsWith(".00")) {
                showVal = showVal.substring(0, showVal.length() - 3);
            }
            wrapVal = resources.getString(R.string.amount_unit_prefix, showVal);
        } else if (couponType == 2) {
            showVal = StringUtils.formatDiscount((int) value);
            wrapVal = resources.getString(R.string.card_discount_args, showVal);
        } else if (couponType == 3) {
            showVal = " " + resources.getString(R.string.goods_promotion_name_exchange_coupon_default) + " ";
            wrapVal = showVal;
        }

        CharSequence retVal;
        // Unknown coupon types leave showVal null and fall back to the raw number without styling.
        if (TextUtils.isEmpty(showVal)) {
            retVal = String.valueOf(value);
        } else {
            float textSize = textScale(showVal);
            // The span covers where showVal sits inside the wrapped string, so only the number is
            // enlarged and the surrounding unit or discount text keeps its normal size.
            int start = wrapVal.indexOf(showVal);
            int end = start + showVal.length();
            SpannableString spannableString = new SpannableString(wrapVal);
            spannableString.setSpan(new RelativeSizeSpan(textSize), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            retVal = spannableString;
        }

        return retVal;
    }

    /**
     * Shorter text gets a larger scale: under 4 characters 2.25, exactly 4 characters 1.875, over
     * 4 characters 1.5. Padding spaces count, so the type 3 label's length includes both spaces.
     */
    private float textScale(String text) {
        if (text.length() > 4) {
            return 1.5f;
        } else if (text.length() < 4) {
            return 2.25f;
        }
        return 1.875f;
    }

    private String formatLimit(Resources resources, long limit) {
        String desc;
        // A zero or negative limit shows the member_detail_coupon_info_no_limit text; a positive
        // limit is shown in yuan with a trailing .00 trimmed and inserted into the limit format.
        if (limit > 0) {
            String fee = AmountUtil.centsToYuanLong(limit);
            if (fee.endsWith(".00")) {
                fee = fee.substring(0, fee.length() - 3);
            }
            desc = resources.getString(R.string.member_detail_coupon_info_limit_format, fee);
        } else {
            desc = resources.getString(R.string.member_detail_coupon_info_no_limit);
        }
        return desc;
    }

    private String formatTimeRange(long start_time, long end_time) {
        // If either end is 0, the range is left blank rather than showing a single date.
        if (start_time == 0 || end_time == 0) {
            return "";
        }
        return DateUtil.formatTimeOrEmpty(start_time, "yyyy-MM-dd")
                + " / " + DateUtil.formatTimeOrEmpty(end_time, "yyyy-MM-dd");
    }
}
