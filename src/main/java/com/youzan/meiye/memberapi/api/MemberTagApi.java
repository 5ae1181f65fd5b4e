package com.youzan.meiye.memberapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.memberapi.model.TagEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Des: 会员标签
 */
public interface MemberTagApi {

    /**
     * 获取标签列表
     */
    @GET("mei/member/tag/seller/listMemberTag")
    Observable<PlainResponse<SimpleListResponse<TagEntity>>> listMemberTags(
            @Query("json") String json);

    /**
     * 添加或修改标签
     */
    @GET("mei/member/tag/seller/saveMemberTag")
    Observable<PlainResponse<Long>> saveMemberTag(
            @Query("json") String json);

}
