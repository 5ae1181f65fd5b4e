/*
 * One instance, created when the class loads, hands out services held by OrderApiManager and keeps
 * no state of its own. Each accessor asks OrderApiManager.getInstance() again, so callers get
 * whatever the manager holds at the time of the call. Several accessors are aliases: four return
 * the order service, three the subscribe service, and two each the achievement, panel and recharge
 * services.
 */
package com.youzan.meiye.orderapi;

import com.youzan.meiye.orderapi.rechargeOrder.service.RechargeApi;
import com.youzan.meiye.orderapi.request.AchievementRepository;
import com.youzan.meiye.orderapi.request.OrderService;
import com.youzan.meiye.orderapi.request.VerifyTicketRepository;
import com.youzan.meiye.orderapi.subscribe.service.PanelService;
import com.youzan.meiye.orderapi.subscribe.service.SubscribeService;
import com.youzan.meiye.orderapi.subscribe.service.SubscribeSettingService;

/**
 * The order module's entry for other modules: its services, which are those of
 * {@link OrderApiManager} (one set for the whole app), under each of the names the callers use.
 */
public class MeiyeOrder {

    /**
     * get and getInstance both return this same object.
     */
    private static final MeiyeOrder INSTANCE = new MeiyeOrder();

    public static MeiyeOrder get() {
        return INSTANCE;
    }

    public static MeiyeOrder getInstance() {
        return INSTANCE;
    }

    /**
     * The private constructor leaves get and getInstance as the only way to reach an instance.
     */
    private MeiyeOrder() {
    }

    /**
     * The manager is not cached here; every accessor looks it up again through this method.
     */
    private static OrderApiManager manager() {
        return OrderApiManager.getInstance();
    }

    public OrderService getOrderService() {
        return manager().getOrderService();
    }

    public OrderService getOrderApi() {
        return manager().getOrderService();
    }

    public OrderService orderApi() {
        return manager().getOrderService();
    }

    public OrderService orderApiService() {
        return manager().getOrderService();
    }

    /**
     * Returns the manager's common service, typed AchievementRepository; achievementApi makes the
     * same call.
     */
    public AchievementRepository getCommonService() {
        return manager().getCommonService();
    }

    public AchievementRepository achievementApi() {
        return manager().getCommonService();
    }

    /**
     * The subscribe setting service has no alias.
     */
    public SubscribeSettingService getSubscribeStaffService() {
        return manager().getSubscribeStaffService();
    }

    public SubscribeService getSubscribeService() {
        return manager().getSubscribeService();
    }

    public SubscribeService getSubscribeApi() {
        return manager().getSubscribeService();
    }

    public SubscribeService subscribeApi() {
        return manager().getSubscribeService();
    }

    /**
     * getSubscribeOrderService and subscribePanelApi both return the manager's PanelService.
     */
    public PanelService getSubscribeOrderService() {
        return manager().getSubscribeOrderService();
    }

    public PanelService subscribePanelApi() {
        return manager().getSubscribeOrderService();
    }

    public RechargeApi getRechargeOrderService() {
        return manager().getRechargeOrderService();
    }

    public RechargeApi rechargeService() {
        return manager().getRechargeOrderService();
    }

    /**
     * The VerifyTicketRepository is reachable only through this name.
     */
    public VerifyTicketRepository getExtService() {
        return manager().getExtService();
    }
}
