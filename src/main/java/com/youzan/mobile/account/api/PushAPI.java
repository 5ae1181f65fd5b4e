package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.TokenStore;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.service.AppActiveApi;
import com.youzan.mobile.remote.RemoteServiceFactory;
import com.youzan.mobile.remote.rxjava1.ResponseRx1Transformer;

import java.util.Map;

import rx.Observable;

/**
 * Registers this device for the signed-in account's pushes, or removes it.
 */
public class PushAPI extends BaseAPI {

    public PushAPI(Context context, AppInfo appInfo, TokenStore tokenStore) {
        super(context, appInfo, tokenStore);
    }

    private AppActiveApi api() {
        return RemoteServiceFactory.create(AppActiveApi.class);
    }

    /** Emits whether the device was registered with the given parameters. */
    @SuppressWarnings("unchecked")
    public Observable<Boolean> set(Map<String, String> params) {
        // The parameters are sent as given. No client fields are added here.
        return api().setActive(params)
                .compose(new ResponseRx1Transformer<SuccessOrNotResponse>(context))
                .map(PushSetMapper.getInstance());
    }

    /** Emits true once the device is removed; a refusal ends without a value. */
    @SuppressWarnings("unchecked")
    public Observable<Boolean> delete() {
        // The map turns any answer that reaches it into true, so this emits true or only
        // completes.
        return api().deleteActive()
                .compose(new ResponseRx1Transformer<SuccessOrNotResponse>(context))
                .filter(SuccessResponseFilter.getInstance())
                .map(response -> Boolean.TRUE);
    }

    /**
     * Unlike delete, set emits false rather than ending empty. A missing "response" object also
     * reads as false.
     */
    static Boolean _lambda$set$0(SuccessOrNotResponse response) {
        return response.isSuccessful();
    }
}
