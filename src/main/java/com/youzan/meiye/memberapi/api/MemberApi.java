package com.youzan.meiye.memberapi.api;

import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.memberapi.model.MemberCardDetailEntity;
import com.youzan.meiye.memberapi.model.MemberCouponEntity;
import com.youzan.meiye.memberapi.model.MemberDetailEntity;
import com.youzan.meiye.memberapi.model.MemberGrowthListEntity;
import com.youzan.meiye.memberapi.model.MemberImgFileEntity;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.meiye.memberapi.model.MemberListEntity;
import com.youzan.meiye.memberapi.model.MemberPointInfoEntity;
import com.youzan.meiye.memberapi.model.MemberPointLogEntity;
import com.youzan.meiye.memberapi.model.MemberRightCategoryEntity;
import com.youzan.meiye.memberapi.model.MemberRightCountEntity;
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity;
import com.youzan.meiye.memberapi.model.MemberRightListEntity;
import com.youzan.meiye.memberapi.model.MemberRightUsedRecordEntity;
import com.youzan.meiye.memberapi.model.MemberSecretFileEntity;
import com.youzan.meiye.memberapi.model.MemberSettingEntity;
import com.youzan.meiye.memberapi.model.MemberSrcListEntity;
import com.youzan.meiye.memberapi.model.TagEntity;
import com.youzan.meiye.memberapi.model.right.MemberRightCategoryGoodsListEntity;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Des: 会员相关接口
 */
public interface MemberApi {

    /**
     * Every endpoint returns an rx.Observable stream, so no request is sent until a caller subscribes to
     * it. The level settings call is the only one that takes no json argument.
     */
    @GET("mei/member/level/seller/listLevelSetting")
    Observable<PlainResponse<List<MemberLevelNewEntity>>> listMemberLevelSettings();

    /**
     * 列出会员列表
     *
     * @param json json
     */
    @GET("mei/customer/seller/listMemberV2")
    Observable<PlainResponse<SimpleListResponse<MemberListEntity>>> listMembers(
            @Query("json") String json);

    /**
     * The threshold flag comes back as an Integer rather than a Boolean, so callers must compare
     * it against the numeric values the server uses.
     */
    @GET("mei/member/condition/hasMemberThreshold")
    Observable<PlainResponse<Integer>> hasMemberThreshold();


    /**
     * 按筛选条件（等级、来源、顾问、类型、标签）列出会员
     *
     * @param json the filter, as MemberListFilterEntity
     */
    @GET("mei/customer/seller/listMemberByFilter")
    Observable<PlainResponse<SimpleListResponse<MemberListEntity>>> listMembersByFilter(
            @Query("json") String json);

    /**
     * 按手机号搜索会员
     *
     * @param json json
     */
    @GET("mei/customer/seller/listMemberWithMobile")
    Observable<PlainResponse<SimpleListResponse<MemberListEntity>>> listMembersByMobile(
            @Query("json") String json);

    /**
     * 创建会员
     *
     * @param json json
     */
    @FormUrlEncoded
    @POST("mei/customer/seller/createMember")
    Observable<PlainResponse<MemberListEntity>> createMember(
            @Field("json") String json);

    /**
     * 获取会员详情
     *
     * @param json json
     */
    @GET("mei/customer/seller/memberDetailV2")
    Observable<PlainResponse<MemberDetailEntity>> getMemberDetail(
            @Query("json") String json);

    /**
     * 获取会员的隐私信息
     *
     * @param json json
     */
    @GET("mei/member/file/seller/getSecretMemberFileInfoV2")
    Observable<PlainResponse<MemberSecretFileEntity>> getSecretMemberFileInfo(
            @Query("json") String json);

    /**
     * 获取会员卡的信息
     *
     * @param json json
     */
    @GET("mei/card/member/seller/listUserMemberCardDetail")
    Observable<PlainResponse<SimpleListResponse<MemberCardDetailEntity>>> listUserMemberCards(
            @Query("json") String json);

    /**
     * 获取会员已领取可用的优惠券列表
     *
     * @param json json
     * @return 会员可用优惠券列表
     */
    @FormUrlEncoded
    @POST("mei/coupon/v2/get_gain_coupon_with_user")
    Observable<PlainResponse<PagedListResponse<MemberCouponEntity>>> getGainCoupons(
            @Field("json") String json);

    /**
     * 获取对应会员支持的标签列表
     *
     * @param json json
     */
    @GET("mei/member/tag/seller/listUserMemberTag")
    Observable<PlainResponse<SimpleListResponse<TagEntity>>> listUserMemberTags(
            @Query("json") String json);

    /**
     * 保存修改对应会员支持的标签列表
     *
     * @param json json
     */
    @FormUrlEncoded
    @POST("mei/member/tag/seller/saveUserMemberTagBatch")
    Observable<PlainResponse<Object>> saveUserMemberTags(
            @Field("json") String json);

    /**
     * 获取会员档案图片列表
     *
     * @param json json
     */
    @GET("mei/member/file/seller/listMemberFileImg")
    Observable<PlainResponse<List<MemberImgFileEntity>>> listMemberFileImages(
            @Query("json") String json);

    /**
     * 获取会员权益列表.
     *
     * @param json json
     */

    @GET("mei/rights_v2/search_with_page")
    Observable<PlainResponse<PagedListResponse<MemberRightListEntity>>> searchMemberRights(
            @Query("json") String json);

    @GET("mei/rights_v2/count_member_right")
    Observable<PlainResponse<MemberRightCountEntity>> countMemberRights(
            @Query("json") String json);


    /**
     * This endpoint returns a bare List rather than a paged PagedListResponse wrapper, so it
     * carries no paging information.
     */
    @GET("mei/rights_v2/member_price/list_category_with_user")
    Observable<PlainResponse<List<MemberRightCategoryEntity>>> listMemberRightCategories(
            @Query("json") String json);

    /**
     * Results are wrapped in PagedListResponse, while the member list calls use
     * SimpleListResponse. The two wrappers are different types and are not interchangeable when
     * parsing.
     */
    @GET("mei/rights_v2/member_price/search_goods_with_category")
    Observable<PlainResponse<PagedListResponse<MemberRightItemListEntity>>> searchMemberRightGoods(
            @Query("json") String json);

    /**
     * 根据会员Id分类获取会员权益包含商品
     */
    @GET("mei/rights_v2/search_goods_with_category_user")
    Observable<PlainResponse<MemberRightCategoryGoodsListEntity>> getMemberRightGoodsByCategory(
            @Query("json") String json);


    /**
     * 会员的权益使用记录列表
     *
     * @param json json
     */
    @GET("mei/card/seller/listRightsUsedRecord")
    Observable<PlainResponse<PagedListResponse<MemberRightUsedRecordEntity>>> listRightsUsedRecords(
            @Query("json") String json);

    /**
     * 获取会员配置列表数据
     *
     * @param json json
     */
    @GET("mei/member/setting/seller/getMemberSetting")
    Observable<PlainResponse<MemberSettingEntity>> getMemberSetting(
            @Query("json") String json);

    /**
     * 获取会员来源的筛选类表
     *
     * @param json json
     */
    @GET("mei/member/src/search_member_src_with_page")
    Observable<PlainResponse<PagedListResponse<MemberSrcListEntity>>> searchMemberSources(
            @Query("json") String json);

    /**
     * 修改会员信息
     *
     * @param json json
     */
    @FormUrlEncoded
    @POST("mei/customer/seller/updateMemberInfo")
    Observable<PlainResponse<Object>> updateMemberInfo(
            @Field("json") String json);

    /**
     * 保存修改会员的隐私信息
     *
     * @param json json
     */
    @FormUrlEncoded
    @POST("mei/member/file/seller/saveSecretMemberFileInfo")
    Observable<PlainResponse<Object>> saveSecretMemberFileInfo(
            @Field("json") String json);

    /**
     * 获取会员成长值日志列表
     *
     * @param json json
     */
    @FormUrlEncoded
    @POST("mei/member/growth/seller/listGrowthLog")
    Observable<PlainResponse<SimpleListResponse<MemberGrowthListEntity>>> listGrowthLogs(
            @Field("json") String json);

    /**
     * 获取会员的积分变动日志列表
     *
     * @param json json
     */
    @GET("mei/points/seller/getMemberLogs")
    Observable<PageListResponse<List<MemberPointLogEntity>>> getMemberLogs(
            @Query("json") String json);

    /**
     * 获取会员的积分数量
     *
     * @param json json
     */
    @GET("mei/points/seller/getMemberPoints")
    Observable<PlainResponse<MemberPointInfoEntity>> getMemberPoints(
            @Query("json") String json);

    /**
     * canViewMemberDetail
     *
     * @param json json
     * @return 是否可查看会员详情
     */
    @GET("mei/customer/seller/canViewMemberDetail")
    Observable<PlainResponse<Boolean>> canViewMemberDetail(
            @Query("json") String json);


    /**
     * 隐式会员转入正式会员接口
     *
     * @param json json
     */
    @FormUrlEncoded
    @POST("mei/customer/moveToFullMember")
    Observable<PlainResponse<Integer>> moveToFullMember(
            @Field("json") String json);

}
