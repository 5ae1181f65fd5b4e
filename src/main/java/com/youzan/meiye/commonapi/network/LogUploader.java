/*
 * Fetches upload tokens from UploadTokenApi, with each method returning an Observable<String>
 * unwrapped by PlainNetTransformer. The methods differ only in the endpoint they call: getLogList
 * uses getKdtPubImageUploadToken, getLogDetail uses getPubImageUploadToken and getLogFiles uses
 * getPvtImageUploadToken.
 */
package com.youzan.meiye.commonapi.network;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.commonapi.api.UploadTokenApi;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class LogUploader {

    private String content;
    private String[] files;

    public LogUploader(String content) {
        this.content = content;
    }

    public LogUploader(String[] files) {
        this.files = files;
    }

    public Observable<String> getLogList() {
        return ApiFactory.create(UploadTokenApi.class)
                .getKdtPubImageUploadToken()
                .compose(new PlainNetTransformer<String>());
    }


    public Observable<String> getLogDetail() {
        return ApiFactory.create(UploadTokenApi.class)
                .getPubImageUploadToken()
                .compose(new PlainNetTransformer<String>());
    }

    public Observable<String> getLogFiles() {
        return ApiFactory.create(UploadTokenApi.class)
                .getPvtImageUploadToken()
                .compose(new PlainNetTransformer<String>());
    }

    /**
     * Only this call sends a body: a map with the single channel entry, turned into signed JSON by
     * JsonUtil.toSignedJson and passed to getPubFileUploadToken.
     */
    public Observable<String> uploadPadLog() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", "mei-pad-log");
        String json = JsonUtil.toSignedJson(map);
        return ApiFactory.create(UploadTokenApi.class)
                .getPubFileUploadToken(json)
                .compose(new PlainNetTransformer<String>());
    }
}
