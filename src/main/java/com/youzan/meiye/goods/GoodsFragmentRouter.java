/*
 * Hands out the goods container fragment's class through a static method annotated for the router.
 */
package com.youzan.meiye.goods;

import com.youzan.meiye.goods.ui.GoodsFragmentContainer;
import com.youzan.router.annotation.Call;

public class GoodsFragmentRouter {

    @Call
    public static Class getGoodsContainerFragment() {
        return GoodsFragmentContainer.class;
    }


}
