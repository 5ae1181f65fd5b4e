/*
 * Loads the emergency notices for the home page by sending one fixed key to NoticeApi.getNotices,
 * with PlainNetTransformer unwrapping the response into a list of Notice.
 */
package com.youzan.meiye.commonapi.network;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.commonapi.api.NoticeApi;
import com.youzan.meiye.commonapi.model.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class NoticeService {

    /**
     * 获取首页紧急提醒
     */
    public static Observable<ArrayList<Notice>> getEmergencyNotices() {
        // The key is the only parameter and is hard-coded, so every call sends the same request
        // body.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("key", "notice.emergency.beauty");
        String json = JsonUtil.toJson(paramMap);
        return ApiFactory.create(NoticeApi.class)
                .getNotices(json)
                .compose(new PlainNetTransformer<ArrayList<Notice>>());
    }

}
