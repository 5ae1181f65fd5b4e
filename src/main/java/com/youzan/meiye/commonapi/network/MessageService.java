/*
 * Static wrappers over MessageApi for message categories, paged message lists, marking messages
 * read, and reading or saving message settings. Where an endpoint takes a JSON string, the method
 * first builds the parameters and serializes them with JsonUtil. Each method then gets a
 * MessageApi from ApiFactory and composes PlainNetTransformer to unwrap the typed result. No state
 * is kept between calls.
 */
package com.youzan.meiye.commonapi.network;

import android.support.annotation.Nullable;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.commonapi.api.MessageApi;
import com.youzan.meiye.commonapi.model.message.MessageCategoryListEntity;
import com.youzan.meiye.commonapi.model.message.MessageListEntity;
import com.youzan.meiye.commonapi.model.message.MessageSettingEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class MessageService {
    /**
     * 获取消息类目
     */
    public static Observable<List<MessageCategoryListEntity>> getMessageCategories() {
        // Every call builds a MessageApi through ApiFactory.create and applies a ResponseTransformer to its
        // result.
        return ApiFactory.create(MessageApi.class)
                .getMessageCategorySummaryList()
                .compose(new PlainNetTransformer<List<MessageCategoryListEntity>>());
    }


    /**
     * 查询消息
     */
    public static Observable<PagedListResponse<MessageListEntity>> getMessageList(int msgModuleType, int page, int pageSize) {
        // The three paging values go into one map that is serialized as a single JSON object. For
        // example, (2, 1, 20) sends msgModuleType 2, page 1 and pageSize 20.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("msgModuleType", msgModuleType);
        paramMap.put("page", page);
        paramMap.put("pageSize", pageSize);
        String json = JsonUtil.toJson(paramMap);
        return ApiFactory.create(MessageApi.class)
                .searchMessageWithPage(json)
                .compose(new PlainNetTransformer<PagedListResponse<MessageListEntity>>());
    }


    /**
     * 已读消息
     */
    public static Observable<Object> readMessage(@Nullable String msgId, @Nullable Integer msgModuleType) {
        // Null arguments are left out of the map rather than sent as null, so with both null an
        // empty map is serialized.
        Map<String, Object> paramMap = new HashMap<>();
        if (msgId != null) {
            paramMap.put("msgId", msgId);
        }

        if (msgModuleType != null) {
            paramMap.put("msgModuleType", msgModuleType);
        }
        String json = JsonUtil.toJson(paramMap);

        return ApiFactory.create(MessageApi.class)
                .markMessage(json)
                .compose(new PlainNetTransformer<Object>());
    }

    /**
     * 获取消息设置
     */
    public static Observable<MessageSettingEntity> getMessageSettings() {
        // Takes no parameters; the settings come back as one MessageSettingEntity.
        return ApiFactory.create(MessageApi.class)
                .getMessageSetting()
                .compose(new PlainNetTransformer<MessageSettingEntity>());
    }

    /**
     * 更新消息设置
     */
    public static Observable<Object> updateMessageSettings(MessageSettingEntity messageSettingEntity) {
        // Settings are serialized with JsonUtil, like the other requests here.
        String json = JsonUtil.toJson(messageSettingEntity);
        // The serialized entity is the whole argument to saveMessageSetting, and the result is
        // typed only as Object.
        return ApiFactory.create(MessageApi.class)
                .saveMessageSetting(json)
                .compose(new PlainNetTransformer<Object>());
    }

}
