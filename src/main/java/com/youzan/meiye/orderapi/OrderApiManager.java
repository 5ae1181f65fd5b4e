/*
 * Provides one shared access point to the order module's service objects. The single instance is
 * created when the class loads. Each getter creates its service on the first call and caches it in
 * a field. Later calls return that same object, so all callers share one instance of each service.
 * A service is only constructed when its getter is first called.
 */
package com.youzan.meiye.orderapi;

import com.youzan.meiye.orderapi.request.AchievementRepository;
import com.youzan.meiye.orderapi.request.OrderService;
import com.youzan.meiye.orderapi.request.VerifyTicketRepository;
import com.youzan.meiye.orderapi.rechargeOrder.service.RechargeApi;
import com.youzan.meiye.orderapi.subscribe.service.PanelService;
import com.youzan.meiye.orderapi.subscribe.service.SubscribeService;
import com.youzan.meiye.orderapi.subscribe.service.SubscribeSettingService;

public class OrderApiManager {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static OrderApiManager INSTANCE = new OrderApiManager();

    private OrderService orderService;
    private AchievementRepository commonService;
    private SubscribeSettingService subscribeStaffService;
    private SubscribeService subscribeService;
    private PanelService subscribeOrderService;
    private RechargeApi rechargeOrderService;
    private VerifyTicketRepository extService;

    /**
     * A private constructor keeps INSTANCE the only OrderApiManager.
     */
    private OrderApiManager() {
    }

    public static OrderApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * On first use this creates an OrderService, which builds its OrderApi proxy at that point;
     * later calls reuse the cached object.
     */
    public OrderService getOrderService() {
        if (orderService == null) {
            orderService = new OrderService();
        }
        return orderService;
    }

    /**
     * Returns an AchievementRepository stored in the commonService field.
     */
    public AchievementRepository getCommonService() {
        if (commonService == null) {
            commonService = new AchievementRepository();
        }
        return commonService;
    }

    public SubscribeSettingService getSubscribeStaffService() {
        if (subscribeStaffService== null) {
            subscribeStaffService = new SubscribeSettingService();
        }
        return subscribeStaffService;
    }

    public SubscribeService getSubscribeService() {
        if (subscribeService== null) {
            subscribeService = new SubscribeService();
        }
        return subscribeService;
    }


    /**
     * The field and the return type differ in naming: a PanelService is cached in
     * subscribeOrderService.
     */
    public PanelService getSubscribeOrderService(){
    	if (subscribeOrderService == null){
    		subscribeOrderService = new PanelService();
		}
		return subscribeOrderService;
	}
    public RechargeApi getRechargeOrderService() {
        if (rechargeOrderService == null) {
            rechargeOrderService = new RechargeApi();
        }
        return rechargeOrderService;
    }
    /**
     * Returns a VerifyTicketRepository cached in extService.
     */
    public VerifyTicketRepository getExtService() {
        if (extService == null) {
            extService = new VerifyTicketRepository();
        }
        return extService;
    }

}
