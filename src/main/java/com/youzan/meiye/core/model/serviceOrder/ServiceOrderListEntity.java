package com.youzan.meiye.core.model.serviceOrder;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One order in service, as the list of orders in service shows it: the customer, the services
 * with their technicians, and the amount (cents).
 */
@Keep
public class ServiceOrderListEntity {

    @SerializedName("orderNo")
    public String orderNo;

    @SerializedName("customerName")
    public String mCustomerName;

    /**
     * The services of the order, each with its technician.
     */
    @SerializedName("orderItemVOList")
    public List<ServiceEntity> mServiceItemList;

    /**
     * What was really paid, in cents: 1250 is 12.50.
     */
    @SerializedName("realPay")
    public long mServiceAmount;
}
