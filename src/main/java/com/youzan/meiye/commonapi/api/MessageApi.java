/*
 * Declares the Retrofit endpoints for push messages: category summaries, paged search, marking,
 * and reading and saving message settings. Calls that take an argument send it as a JSON string in
 * the json query parameter. Mark and save results are typed PlainResponse<Object>, so callers can
 * rely only on the wrapper and not on a typed body. Every method returns an RxJava Observable.
 */
package com.youzan.meiye.commonapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.commonapi.model.message.MessageCategoryListEntity;
import com.youzan.meiye.commonapi.model.message.MessageListEntity;
import com.youzan.meiye.commonapi.model.message.MessageSettingEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface MessageApi {
    @GET("mei/push/msg/category/summary/list")
    Observable<PlainResponse<List<MessageCategoryListEntity>>> getMessageCategorySummaryList();

    @GET("mei/push/msg/category/search_msg_with_page")
    Observable<PlainResponse<PagedListResponse<MessageListEntity>>> searchMessageWithPage(@Query("json") String json);

    @GET("mei/push/msg/mark")
    Observable<PlainResponse<Object>> markMessage(@Query("json") String json);

    @GET("mei/push/msg/setting/get")
    Observable<PlainResponse<MessageSettingEntity>> getMessageSetting();

    @GET("mei/push/msg/setting/save")
    Observable<PlainResponse<Object>> saveMessageSetting(@Query("json") String json);

}
