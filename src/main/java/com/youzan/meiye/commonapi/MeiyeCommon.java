package com.youzan.meiye.commonapi;

import com.youzan.meiye.commonapi.network.CommonApiService;

/**
 * The common layer's entry for the other modules: the services of the one {@link CommonApiHolder}.
 */
public final class MeiyeCommon {

    /**
     * Created with the class, so get() always returns this one object.
     */
    private static final MeiyeCommon INSTANCE = new MeiyeCommon();

    private MeiyeCommon() {
    }

    public static MeiyeCommon get() {
        return INSTANCE;
    }

    /**
     * Asked of the holder on each call rather than kept in a field here.
     */
    public CommonApiService getCommonService() {
        return CommonApiHolder.getInstance().getCommonService();
    }
}
