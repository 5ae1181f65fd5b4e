/*
 * Lists all member tags and creates new ones through the tag service. Each call builds a small
 * map, serializes it with JsonUtil and unwraps the reply through ResponseTransformer.
 */
package com.youzan.meiye.memberapi.client;

import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.memberapi.api.MemberTagApi;
import com.youzan.meiye.memberapi.model.TagEntity;

import java.util.HashMap;
import java.util.Map;

import com.youzan.mobile.zannet.NetServiceFactory;

import rx.Observable;

public class TagClient {

    private MemberTagApi service;

    public TagClient() {
        service = NetServiceFactory.getInstance()
                .createRetrofit("https://gateway.example/api/gw/").create(MemberTagApi.class);
    }

    public Observable<SimpleListResponse<TagEntity>> listAllTags() {
        Map<String, Object> map = new HashMap<String, Object>();
        // listAll is always 1, so this call sends no paging keys.
        map.put("listAll", 1);
        String json = JsonUtil.toJson(map);
        return service.listMemberTags(json).compose(new ResponseTransformer<>());
    }

    /**
     * Sends only the tag name and emits the Long from the unwrapped reply.
     */
    public Observable<Long> addTag(String tagName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", tagName);
        String json = JsonUtil.toJson(map);
        return service.saveMemberTag(json).compose(new ResponseTransformer<>());
    }

}
