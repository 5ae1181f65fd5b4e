package com.youzan.meiye.goodsapi.service;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity;
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity;
import com.youzan.meiye.goodsapi.model.card.GoodsSendCardEntity;
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.meiye.goodsapi.model.card.MeiyeCardDetail;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Member card endpoints. Every call takes its arguments as one JSON string in the "json" query
 * parameter, so callers must serialize the request object first.
 */
public interface CardApi {

    @GET("mei/card/seller/listMemberCard")
    Observable<PlainResponse<SimpleListResponse<CardDetailEntity>>> listMemberCards(
            @Query("json") String json);

    @GET("mei/card/seller/getCardByAlias")
    Observable<PlainResponse<CardDetailEntity>> getCardByAlias(
            @Query("json") String json);

    @GET("mei/card/seller/getPersonMemberCardDetail")
    Observable<PlainResponse<MemberCardDetailEntity>> getPersonMemberCardDetail(
            @Query("json") String json);

    /**
     * Take-down and take-up change state, yet they are sent as GET; the response body is ignored
     * beyond success, hence the Object payload.
     */
    @GET("mei/card/seller/takeDown")
    Observable<PlainResponse<Object>> takeDown(
            @Query("json") String json);

    @GET("mei/card/seller/takeUp")
    Observable<PlainResponse<Object>> takeUp(
            @Query("json") String json);

    /**
     * Both rights lookups return the same entity type, so results from either endpoint can feed
     * the same list code.
     */
    @GET("mei/rights_v2/get_member_right_with_use")
    Observable<PlainResponse<List<CardRightByGoodsIdEntity>>> getMemberRightWithUse(
            @Query("json") String json);

    @GET("mei/rights/seller/get_with_right_and_source_set")
    Observable<PlainResponse<List<CardRightByGoodsIdEntity>>> getWithRightAndSourceSet(
            @Query("json") String json);

    /**
     * The card a service or product hands out when sold, with its QR code for the member to scan.
     */
    @GET("mei/card/seller/getSendCardByGoodsId")
    Observable<PlainResponse<GoodsSendCardEntity>> getSendCardByGoodsId(
            @Query("json") String json);

    /** The shop's cards for sale (the banka card list), as the sale screens read them. */
    @GET("mei/card/seller/listMemberCard")
    Observable<PlainResponse<SimpleListResponse<MeiyeCard>>> listSaleCards(
            @Query("json") String json);

    /** One card for sale by its alias, with its rights. */
    @GET("mei/card/seller/getCardByAlias")
    Observable<PlainResponse<MeiyeCard>> getSaleCard(
            @Query("json") String json);

    /** One card by its id, with its rights list. */
    @GET("mei/card/seller/getCardByAlias")
    Observable<PlainResponse<MeiyeCardDetail>> getCardDetailById(
            @Query("json") String json);
}
