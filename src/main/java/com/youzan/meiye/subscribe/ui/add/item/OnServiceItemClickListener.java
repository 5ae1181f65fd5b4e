package com.youzan.meiye.subscribe.ui.add.item;

import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;

/**
 * What a service row of the add module asks its module for: pick the technician, pick the service,
 * remove the row.
 */
public interface OnServiceItemClickListener {
    /**
     * BaseServiceItemView calls these only with a non-null entity.
     */
    void onChooseTech(ServiceEntity entity);

    void onChooseGoods(ServiceEntity entity);

    void removeService(ServiceEntity entity);
}
