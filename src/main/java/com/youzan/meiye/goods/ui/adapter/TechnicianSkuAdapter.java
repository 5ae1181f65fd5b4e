/*
 * Binds one service SKU per row with its price, technician count, joined spec titles, optional
 * code and service duration. All content is written in bindData from the MeiyeGoodsVO item. The
 * duration is formatted as hours and minutes, with a placeholder when both are zero.
 */
package com.youzan.meiye.goods.ui.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsSku;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.List;

public class TechnicianSkuAdapter extends TitanAdapter<MeiyeGoodsVO> {

    public TechnicianSkuAdapter(int resourceId, List<MeiyeGoodsVO> dataList) {
        super(resourceId, dataList);
    }

    @Override
    public void bindData(ViewHolder holder, int position, MeiyeGoodsVO item) {
        super.bindData(holder, position, item);
        TextView spec = holder.getTextView(R.id.goods_spec);
        TextView number = holder.getTextView(R.id.goods_number);
        Resources resources = spec.getResources();
        TextView price = holder.getTextView(R.id.goods_price);
        TextView serviceTime = holder.getTextView(R.id.goods_service_time);
        TextView technician = holder.getTextView(R.id.goods_technician);
        // The price is in cents and is converted to yuan inside the amount prefix format.
        price.setText(price.getResources().getString(R.string.amount_unit_prefix ,
                AmountUtil.centsToYuanLong(item.getPrice())));
        // The technician count is inserted into the per-person unit format string.
        technician.setText(price.getResources().getString( R.string.amount_unit_man ,
                item.getTechnicianCount()));
        StringBuilder stringBuilder = new StringBuilder();
        // Spec titles are joined with " | " and no trailing separator; an empty name list gives an
        // empty string.
        int length = item.getNameList().size();
        for (int index = 0; index < length; index ++) {
            MeiyeGoodsSku goodsSku = item.getNameList().get(index);
            stringBuilder.append(goodsSku.getTitle());
            if (index != (length - 1)) {
                stringBuilder.append(" | ");
            }
        }
        spec.setText(stringBuilder.toString());
        // A non-empty code is shown; otherwise the view is hidden but still given the placeholder
        // text.
        if(!TextUtils.isEmpty(item.getCode())) {
            number.setVisibility(View.VISIBLE);
            number.setText(item.getCode());
        } else {
            number.setVisibility(View.GONE);
            number.setText(R.string.no_data_flag);

        }
        // The duration in minutes is split into hours and remaining minutes. For example, 125
        // gives 2 and 5, so both parts are appended. 45 gives only the minute part.
        long minutes = item.getServiceDuration();
        int hours = (int) (minutes / 60);
        int remainingMinutes = (int) (minutes % 60);
        StringBuffer serviceTimeBuilder = new StringBuffer();
        if (hours > 0) {
            serviceTimeBuilder.append(hours).append(resources.getString(R.string.hour));
        }
        if (remainingMinutes > 0) {
            serviceTimeBuilder.append(remainingMinutes).append(resources.getString(R.string.minute));
        }
        String serviceTimeStr = serviceTimeBuilder.toString();
        // When neither part is positive the builder stays empty, and the no-data placeholder is
        // shown instead.
        if (!TextUtils.isEmpty(serviceTimeStr)) {
            serviceTime.setText(serviceTimeStr);
        } else {
            serviceTime.setText(R.string.no_data_flag);
        }
    }
}
