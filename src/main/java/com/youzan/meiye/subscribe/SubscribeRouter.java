package com.youzan.meiye.subscribe;

import com.youzan.meiye.subscribe.ui.SubscribeListContainer;
import com.youzan.meiye.subscribe.ui.panel.SubscribePanelFragment;
import com.youzan.router.annotation.Call;

public class SubscribeRouter {

    /**
     * Exposed through the router so other modules can get the subscribe screen class without a
     * compile-time dependency on this module.
     */
    @Call
    public static Class getSubscribeFragment(){
        return SubscribeListContainer.class;
    }

    /**
     * The reservation board (technicians by time) that the older home panel shows under its board
     * entry (core's Router.getSubscribePanelPage()).
     */
    @Call
    public static Class getSubscribePanelFragment() {
        return SubscribePanelFragment.class;
    }

}
