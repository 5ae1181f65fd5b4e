/*
 * Binds each TechnicianInfo's name, group name and mobile number directly into three text views of
 * a plain list row. There is no formatting, selection handling or fallback for missing values.
 */
package com.youzan.meiye.goods.ui.adapter;

import android.widget.TextView;

import com.youzan.meiye.goods.R;
import com.youzan.meiye.goodsapi.model.TechnicianInfo;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.List;

public class TechnicianAdapter extends TitanAdapter<TechnicianInfo> {
    public TechnicianAdapter(int resourceId, List dataList) {
        super(resourceId, dataList);
    }

    @Override
    public void bindData(ViewHolder holder, int position, TechnicianInfo item) {
        // The superclass binding runs before the three text fields are set.
        super.bindData(holder,position,item);
        TextView technicianName = holder.getTextView(R.id.technician_name);
        TextView technicianGroup = holder.getTextView(R.id.technician_group);
        TextView technicianPhone =holder.getTextView(R.id.technician_phone);

        technicianName.setText(item.name);
        technicianGroup.setText(item.groupName);
        technicianPhone.setText(item.mobile);

    }
}
