/*
 * Binds order summaries into list rows: number, type, channel, creation time, buyer name and
 * phone, total and status, plus one goods line and one technician line per order item. Rows are
 * recycled, so every bind sets the visibility of both buyer fields and empties both child layouts
 * before refilling them from the order's items. The context given at construction supplies the
 * strings and the inflater.
 */
package com.youzan.meiye.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.member.R;
import com.youzan.meiye.orderapi.model.item.OrderItemEntity;
import com.youzan.meiye.orderapi.model.list.OrderListEntity;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.List;

public class OrderListAdapter extends TitanAdapter<OrderListEntity>{

    private Context context;

    public OrderListAdapter(Context context, int layoutId, List<OrderListEntity> data) {
        super(layoutId, data);
        this.context = context;
    }

    @Override
    public void bindViewHolder(ViewHolder helper, int position, OrderListEntity item) {
        TextView orderNumber = helper.findTextView(R.id.tv_number);
        TextView orderType = helper.findTextView(R.id.tv_type);
        TextView orderSource = helper.findTextView(R.id.tv_source);
        TextView orderTime = helper.findTextView(R.id.tv_time);
        TextView customerName = helper.findTextView(R.id.tv_name);
        TextView customerPhone = helper.findTextView(R.id.tv_phone);
        TextView orderAmount = helper.findTextView(R.id.tv_amount);
        TextView orderStatus = (TextView) helper.findView(R.id.tv_status);

        orderNumber.setText(item.orderNo);
        orderType.setText(item.typeDesc);
        orderSource.setText(item.marketChannelText);
        // createTime is converted to text and formatted to minute precision as yyyy-MM-dd HH:mm.
        orderTime.setText(DateUtil.formatTimestampText(String.valueOf(item.createTime), "yyyy-MM-dd HH:mm"));
        // With a null buyer, the name and phone are hidden.
        if(item.buyer != null){
            // The emptiness test reads the raw name, while the text shown is getMemberNameFixed();
            // each field is set visible or gone on every bind so a recycled row never keeps the
            // previous buyer's state.
            if(TextUtils.isEmpty(item.buyer.name)){
                customerName.setVisibility(View.GONE);
            } else {
                customerName.setVisibility(View.VISIBLE);
                customerName.setText(item.buyer.getMemberNameFixed());
            }

            if(TextUtils.isEmpty(item.buyer.mobile)) {
                customerPhone.setVisibility(View.GONE);
            } else {
                customerPhone.setVisibility(View.VISIBLE);
                customerPhone.setText(item.buyer.getMobileWithCountryCode());
            }
        } else {
            customerName.setVisibility(View.GONE);
            customerPhone.setVisibility(View.GONE);
        }
        // amount_unit_prefix is a format string filled with getTotalPrice().
        orderAmount.setText(String.format(context.getString(com.youzan.meiye.member.R.string.amount_unit_prefix), item.getTotalPrice()));

        LinearLayout goodsLayout = (LinearLayout)helper.findView(R.id.tv_goods_layout);
        // Clearing first stops recycled rows from accumulating item views from earlier binds.
        goodsLayout.removeAllViews();

        LinearLayout technicianLayout = (LinearLayout) helper.findView(R.id.tv_technician_layout);
        technicianLayout.removeAllViews();

        orderStatus.setText(item.getOrderStatusStr());

        if(item.orderItems != null){
            LayoutInflater inflater = LayoutInflater.from(context);
            for(OrderItemEntity orderItemEntity : item.orderItems){

                // Both views use the consume_item_info layout: the goods view uses its info and
                // label fields, the technician view only its info field. Inflating with a null
                // parent drops the layout's root params, so addView applies the LinearLayout's
                // defaults.
                View goodsTextView = inflater.inflate(R.layout.consume_item_info, null);
                View technicianView = inflater.inflate(R.layout.consume_item_info, null);

                TextView nameTextView = (TextView) goodsTextView.findViewById(R.id.order_item_info);
                TextView labelTextView = (TextView) goodsTextView.findViewById(R.id.order_item_label);
                TextView technicianTextView = (TextView) technicianView.findViewById(R.id.order_item_info);

                nameTextView.setText(String.format(context.getString(R.string.order_name_with_num), orderItemEntity.getNameWithSkuName(), orderItemEntity.num));
                // Type 8 shows the product label and types 2 to 4 the member card label; type 1
                // and any other type leave the label as inflated.
                switch (orderItemEntity.itemType){
                    case 1:
                        break;
                    case 8:
                        labelTextView.setVisibility(View.VISIBLE);
                        labelTextView.setText(R.string.product);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        labelTextView.setVisibility(View.VISIBLE);
                        labelTextView.setText(R.string.member_card);
                        break;
                }

                String noDataFlag = context.getString(R.string.no_data_flag);
                // Only type 1 items show technicians: the names with counts when one is assigned,
                // else the order_goods_unlock_tech_default text. Every other type shows the
                // no-data flag.
                technicianTextView.setText(orderItemEntity.itemType == 1 ?
                        (orderItemEntity.hasTechnician() ? orderItemEntity.getTechNameWithNum() :
                                TechTitleHelper.getResourceString(R.string.order_goods_unlock_tech_default)) : noDataFlag);

                // Adding both views in the same iteration keeps goods line i aligned with
                // technician line i.
                goodsLayout.addView(goodsTextView);
                technicianLayout.addView(technicianView);
            }
        }
    }
}
