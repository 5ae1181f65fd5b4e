/*
 * Serves the country list either from the token store or from the gateway, choosing by the age of
 * the stored copy. fetch compares the current time with the stored time against CACHE_MILLIS.
 * Within that window it emits the stored list once and completes. Otherwise it calls the gateway,
 * unwraps the answer, regroups it, and passes each emitted list to a consumer built on the token
 * store.
 */
package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.TokenStore;
import com.youzan.mobile.account.remote.response.CountryCodeResponse;
import com.youzan.mobile.account.remote.service.CountryCodeApi;
import com.youzan.mobile.remote.RemoteServiceFactory;
import com.youzan.mobile.remote.rxjava1.ResponseRx1Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

/**
 * The list of countries and dialling codes, one entry per first pinyin letter
 * ({@code {"first_py": "Z", "countries": [...]}}), in letter order. Kept in the token store for a
 * day; within that day the stored list is served.
 */
public class CountryCodeAPI extends BaseAPI {

    /**
     * 86,400,000 ms. A list stored 23 hours ago gives a difference of 82,800,000, below this, so
     * the stored copy is served; at 25 hours the gateway is asked again.
     */
    static final long CACHE_MILLIS = TimeUnit.DAYS.toMillis(1);

    public CountryCodeAPI(Context context, AppInfo appInfo, TokenStore tokenStore) {
        super(context, appInfo, tokenStore);
    }

    @SuppressWarnings("unchecked")
    public Observable<List<Object>> fetch() {
        // The test is strictly less than, so at exactly one day old the gateway is called; a
        // stored time in the future gives a negative difference and also counts as fresh.
        if (System.currentTimeMillis() - tokenStore.getCountryCodesTime() < CACHE_MILLIS) {
            return Observable.create(CountryCodeFetchAction.create(tokenStore));
        }
        return RemoteServiceFactory.create(CountryCodeApi.class).fetchCountryCodes()
                .compose(new ResponseRx1Transformer<CountryCodeResponse>(context))
                .map(CountryCodeMapper.getInstance())
                .doOnNext(ListConsumer.create(tokenStore));
    }

    /**
     * TreeMap orders the letter keys in String natural order, so {"Z":[...],"A":[...]} becomes an
     * A group followed by a Z group; a null map gives an empty list rather than an error.
     */
    static List<Object> _lambda$fetch$0(CountryCodeResponse response) {
        List<Object> groups = new ArrayList<>();
        if (response.response != null) {
            for (Map.Entry<String, List<Object>> entry : new TreeMap<>(response.response).entrySet()) {
                Map<String, Object> group = new HashMap<>();
                group.put("first_py", entry.getKey());
                group.put("countries", entry.getValue());
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Emits the stored list once and completes, and does so only while the subscriber is still
     * subscribed.
     */
    static void _lambda$fetch$1(TokenStore store, Subscriber<? super List<Object>> subscriber) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(store.getCountryCodes());
            subscriber.onCompleted();
        }
    }
}
