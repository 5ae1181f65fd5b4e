/*
 * Builds one service row from a layout that the subclass picks and routes its three click targets
 * to a listener. The constructor inflates the layout and wires the service, technician and delete
 * views. setServiceEntity fills the texts, and each click passes the entity held at click time to
 * the matching listener method. A click does nothing until both a listener and an entity are set.
 */
package com.youzan.meiye.subscribe.ui.add.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.helper.SubscribeSettingHelper;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.core.widget.orderItem.SelectTechTextItem;
import com.youzan.meiye.subscribe.R;

/**
 * One service row of the add module: the service (name, price, duration), its technician and a
 * remove button. Clicks go to the module through {@link OnServiceItemClickListener}; the row shows
 * the entity it was given and nothing else.
 */
public abstract class BaseServiceItemView extends FrameLayout {
    private OnServiceItemClickListener itemClickListener;
    private ServiceEntity serviceEntity;

    public BaseServiceItemView(Context context) {
        super(context);
        // getLayoutRes runs inside this constructor, before any subclass constructor body, so it
        // must not depend on subclass fields. The layout must hold every id looked up here and in
        // setServiceEntity, or those lookups fail.
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        findViewById(R.id.item_service_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener and entity are read at click time, so setting either one later still
                // takes effect.
                if (itemClickListener != null && serviceEntity != null) {
                    itemClickListener.onChooseGoods(serviceEntity);
                }
            }
        });
        findViewById(R.id.item_tech_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && serviceEntity != null) {
                    itemClickListener.onChooseTech(serviceEntity);
                }
            }
        });
        findViewById(R.id.iv_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && serviceEntity != null) {
                    itemClickListener.removeService(serviceEntity);
                }
            }
        });
    }

    /** The row's layout: service first or technician first. */
    protected abstract int getLayoutRes();

    public void setItemClickListener(OnServiceItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ServiceEntity getServiceEntity() {
        return serviceEntity;
    }

    public void setServiceEntity(ServiceEntity entity) {
        this.serviceEntity = entity;
        // A service counts only with a non-null entity and a non-empty name; otherwise the default
        // name shows and price and duration are cleared. Example: an entity with an empty name and
        // technician A shows the default service name, no price, and A as technician.
        boolean hasService = entity != null && !TextUtils.isEmpty(entity.mItemName);
        ((TextView) findViewById(R.id.item_service_name)).setText(hasService ? entity.mItemName
                : getContext().getString(R.string.subscribe_item_goods_name_default));
        ((TextView) findViewById(R.id.item_service_price)).setText(hasService
                ? String.format(getContext().getString(R.string.amount_unit_prefix), AmountUtil.formatNullableCents(entity.mOriginPrice)) : "");
        ((TextView) findViewById(R.id.item_service_duration)).setText(hasService
                ? String.format(getContext().getString(R.string.subscribe_service_duration_time), SubscribeSettingHelper.resolveDuration(entity.mServiceDuration)) : "");
        boolean hasTech = entity != null && !TextUtils.isEmpty(entity.technicianName);
        SelectTechTextItem techView = findViewById(R.id.item_tech_view);
        techView.setNameText(hasTech ? entity.technicianName
                : TechTitleHelper.replaceTechName(getContext().getString(R.string.subscribe_item_tech_name_default)));
        // The tag shows only beside a real technician name; with no name, or a null tag, the hint
        // is blank.
        techView.setHintText(hasTech && entity.technicianTag != null ? entity.technicianTag : "");
    }
}
