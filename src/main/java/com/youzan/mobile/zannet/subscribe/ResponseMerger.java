package com.youzan.mobile.zannet.subscribe;

import rx.Observable;

/**
 * NetResponse<T>的合并器
 */

public class ResponseMerger {
    <T> Observable.OnSubscribe<T> merge(final Observable<T> cache, final Observable<T> network, final rx.functions.Action1<T> writer) {
        // A new merger state per adapted call; each subscription gets its own cache fallback.
        return new CacheNetworkSubscribe<>(cache, network, writer);
    }

}
