/*
 * Binds one goods SKU per row with its cost price, retail price, stock, sold count, joined spec
 * titles and optional code. The rows are plain, with no selection handling. All content is written
 * in bindData from the MeiyeGoodsVO item.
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

public class GoodsStockAdapter extends TitanAdapter<MeiyeGoodsVO> {

    public GoodsStockAdapter(int resourceId, List<MeiyeGoodsVO> dataList) {
        super(resourceId, dataList);
    }

    @Override
    public void bindData(ViewHolder holder, int position, MeiyeGoodsVO item) {
        super.bindData(holder, position, item);
        TextView spec = holder.getTextView(R.id.goods_spec);
        TextView number = holder.getTextView(R.id.goods_number);
        //存cost价格
        TextView costPrice = holder.getTextView(R.id.goods_cost_price);
        //存售价
        TextView retailPrice = holder.getTextView(R.id.goods_price);
        //库存
        TextView generalStockNum = holder.getTextView(R.id.goods_stock);
        //销量
        TextView totalSoldNum = holder.getTextView(R.id.goods_sales);

        Resources resources = retailPrice.getResources();

        // Both cent amounts are converted to yuan strings and inserted into the amount prefix
        // format.
        costPrice.setText(resources.getString(R.string.amount_unit_prefix ,
                AmountUtil.centsToYuanLong(item.getCostPrice())));
        retailPrice.setText(resources.getString(R.string.amount_unit_prefix ,
                                            AmountUtil.centsToYuanLong(item.getPrice())));
        totalSoldNum.setText(String.valueOf(item.getTotalSoldNum()));
        generalStockNum.setText(String.valueOf(item.getStockNum()));

        //组装规格
        StringBuilder stringBuilder = new StringBuilder();
        // Spec titles are joined with " | " and no trailing separator, e.g. three specs give "A |
        // B | C". An empty list leaves the spec text empty.
        int length = item.getNameList().size();
        for (int i = 0; i < length; i ++) {
            MeiyeGoodsSku goodsSku = item.getNameList().get(i);
            stringBuilder.append(goodsSku.getTitle());
            if (i != (length - 1)) {
                stringBuilder.append(" | ");
            }
        }
        spec.setText(stringBuilder.toString());
        //编号可选，没有的话需要显示默认值
        if(!TextUtils.isEmpty(item.getCode())) {
            // A non-empty code is shown; otherwise the view is hidden, though it is still given
            // the placeholder text.
            number.setVisibility(View.VISIBLE);
            number.setText(item.getCode());
        }else{
            number.setVisibility(View.GONE);
            number.setText(R.string.no_data_flag);
        }
    }
}
