package com.youzan.meiye.commonapi.network;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.commonapi.api.UploadTokenApi;

import java.util.HashMap;
import java.util.Map;

import rx.c_2;

public class LogUploader {

    private String content;
    private String[] files;

    public LogUploader(String content) {
        this.content = content;
    }

    public LogUploader(String[] files) {
        this.files = files;
    }

    public c_2<String> getLogList() {
        // The token requests take no parameters, so the constructor arguments do not affect them.
        return ApiFactory.create5(UploadTokenApi.class)
                .getLogListToken()
                .a(new ResponseTransformer<String>());
    }


    public c_2<String> getLogDetail() {
        return ApiFactory.create5(UploadTokenApi.class)
                .getLogDetailToken()
                .a(new ResponseTransformer<String>());
    }

    public c_2<String> getLogFiles() {
        return ApiFactory.create5(UploadTokenApi.class)
                .getLogFilesToken()
                .a(new ResponseTransformer<String>());
    }

    /**
     * Only this request sends a body; it is built with toSignedJson and carries the fixed channel
     * value.
     */
    public c_2<String> uploadPadLog() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", "mei-pad-log");
        String json = JsonUtil.toSignedJson(map);
        return ApiFactory.create5(UploadTokenApi.class)
                .getPadLogToken(json)
                .a(new ResponseTransformer<String>());
    }
}
