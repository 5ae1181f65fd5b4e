/*
 * Wraps the member network service in RxJava calls for member lists, details, cards, coupons,
 * tags, rights, settings, growth and points. Most calls turn their arguments into a map, serialize
 * it with Gson or JsonUtil, and unwrap the reply through ResponseTransformer. listMemberPoints is
 * the only call that uses PageListComposeTransformer, and it yields a Pair instead. No state is
 * shared between calls beyond the service proxy, so the methods may be called in any order.
 */
package com.youzan.meiye.memberapi.client;

import com.google.gson.Gson;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.transformer.PageListComposeTransformer;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.memberapi.api.MemberApi;
import com.youzan.meiye.memberapi.model.MemberAddEntity;
import com.youzan.meiye.memberapi.model.MemberCardDetailEntity;
import com.youzan.meiye.memberapi.model.MemberCouponEntity;
import com.youzan.meiye.memberapi.model.MemberDetailEntity;
import com.youzan.meiye.memberapi.model.MemberGrowthListEntity;
import com.youzan.meiye.memberapi.model.MemberImgFileEntity;
import com.youzan.meiye.memberapi.model.MemberInfoEditEntity;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.meiye.memberapi.model.MemberListEntity;
import com.youzan.meiye.memberapi.model.MemberListFilterEntity;
import com.youzan.meiye.memberapi.model.MemberPointInfoEntity;
import com.youzan.meiye.memberapi.model.MemberPointLogEntity;
import com.youzan.meiye.memberapi.model.MemberRightCategoryEntity;
import com.youzan.meiye.memberapi.model.MemberRightCountEntity;
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity;
import com.youzan.meiye.memberapi.model.MemberRightListEntity;
import com.youzan.meiye.memberapi.model.MemberRightUsedRecordEntity;
import com.youzan.meiye.memberapi.model.MemberSecretFileEditEntity;
import com.youzan.meiye.memberapi.model.MemberSecretFileEntity;
import com.youzan.meiye.memberapi.model.MemberSettingEntity;
import com.youzan.meiye.memberapi.model.MemberSrcListEntity;
import com.youzan.meiye.memberapi.model.TagEntity;
import com.youzan.meiye.memberapi.model.right.MemberRightCategoryGoodsListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.youzan.mobile.zannet.NetServiceFactory;

import rx.Observable;

/**
 * Each method packs its arguments into a JSON string, passes it to the matching MemberApi service call
 * and unwraps the response through ResponseTransformer; key names must match what the gateway
 * expects.
 */
public class MemberClient {

  /**
   * The Retrofit proxy for the service interface imported from the api package, a type distinct
   * from the singleton MemberApi holder. It is built once in the constructor and used by every
   * method.
   */
  private MemberApi service;

  /**
   * Each new MemberClient builds its own proxy; the MemberApi holder creates one of these when it
   * loads.
   */
  public MemberClient() {
    service = NetServiceFactory.getInstance()
        .createRetrofit("https://gateway.example/api/gw/").create(MemberApi.class);
  }

  /**
   * Sends a copy of the filter with its display-only fields cleared, so only the filter's other
   * fields reach the server.
   */
  public Observable<SimpleListResponse<MemberListEntity>> filterMembers(
      @NotNull MemberListFilterEntity filterEntity) {
    // 复制一份筛选条件，清空其中的名称字段后再提交
    Gson gson = new Gson();
    // Round-tripping through Gson makes a separate copy, so the nulling below never changes the
    // caller's filterEntity.
    String json = gson.toJson(filterEntity);
    MemberListFilterEntity construct = gson.fromJson(json, MemberListFilterEntity.class);
    // Gson leaves null fields out by default, so these five fields are absent from the request
    // JSON.
    construct.sourceName = null;
    construct.levelName = null;
    construct.consultantName = null;
    construct.belongDeptName = null;
    construct.tagList = null;
    return service.listMembersByFilter(gson.toJson(construct))
        .compose(new ResponseTransformer<>());
  }

  /**
   * Keyword search that always sends desc as 1; callers cannot change that value here.
   */
  public Observable<SimpleListResponse<MemberListEntity>> searchMembers(String keyword, int pageNo,
      int pageSize) {
    Map<String, Object> map = new HashMap<String, Object>();
    // A null keyword becomes "", so the keyword key is always sent.
    map.put("keyword", keyword == null ? "" : keyword);
    map.put("pageNo", pageNo);
    map.put("pageSize", pageSize);
    map.put("desc", 1);
    String json = JsonUtil.toJson(map);

    return service.listMembers(json).compose(new ResponseTransformer<>());
  }

  public Observable<MemberListEntity> addMember(MemberAddEntity memberAddEntity) {
    return service.createMember(new Gson().toJson(memberAddEntity))
        .compose(new ResponseTransformer<>());
  }

  public Observable<List<MemberLevelNewEntity>> getMemberLevels() {
    return service.listMemberLevelSettings()
        .compose(new ResponseTransformer<>());
  }

  //查询会员详情
  public Observable<MemberDetailEntity> getMemberDetail(long yzUid) {
    // Passes false, so the request carries only yzUid.
    return getMemberDetailWithOptions(yzUid, false);
  }

  public Observable<MemberDetailEntity> getMemberDetailWithOptions(long yzUid, boolean withLastOrder) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("yzUid", yzUid);
    // The flag is added only when true; a false call omits the key instead of sending 0.
    if (withLastOrder) {
      map.put("withLastOrder", 1);
    }
    String json = new Gson().toJson(map);
    return service.getMemberDetail(json).compose(new ResponseTransformer<>());
  }

  /**
   * Posts to canViewMemberDetail and emits the unwrapped Boolean reply.
   */
  public Observable<Boolean> isMember(long yzUid) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("yzUid", yzUid);
    String json = new Gson().toJson(map);
    return service.canViewMemberDetail(json).compose(new ResponseTransformer<>());
  }

  //查询会员卡
  public Observable<SimpleListResponse<MemberCardDetailEntity>> listMemberCards(
      long selectDeptId, long yzUid, int status, int pageNo, int pageSize) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("selectDeptId", selectDeptId);
    map.put("yzUid", yzUid);
    map.put("status", status);
    map.put("pageNo", pageNo);
    map.put("pageSize", pageSize);
    String json = new Gson().toJson(map);

    return service.listUserMemberCards(json).compose(new ResponseTransformer<>());
  }

  public Observable<PagedListResponse<MemberCouponEntity>> listMemberCoupons(
      long yzUid, int status, int pageNo, int pageSize) {
    // Maps one UI status to a list: 1 gives [1], 3 gives [3, 2], 4 gives [4]. Any other value,
    // such as 0, leaves the list empty.
    List<Integer> statusList = new ArrayList<>();
    if (status == 1) {
      statusList.add(1);
    } else if (status == 3) {
      statusList.add(3);
      statusList.add(2);
    } else if (status == 4) {
      statusList.add(4);
    }

    Map<String, Object> map = new HashMap<String, Object>();
    map.put("yzUid", yzUid);
    // An empty list is not sent at all, so status 0 lists coupons without a status filter.
    if (statusList.size() > 0) {
      map.put("statusList", statusList);
    }
    map.put("pageNo", pageNo);
    map.put("pageSize", pageSize);
    String json = new Gson().toJson(map);

    return service.getGainCoupons(json).compose(new ResponseTransformer<>());
  }

  //查看秘密档案
  public Observable<MemberSecretFileEntity> getMemberSecretFile(final String code,
      final long userId) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("code", code);
    map.put("userId", userId);
    // Serialized with JsonUtil rather than Gson, as in searchMembers.
    String json = JsonUtil.toJson(map);
    return service.getSecretMemberFileInfo(json).compose(new ResponseTransformer<>());
  }

  //查看会员标签
  public Observable<SimpleListResponse<TagEntity>> listMemberTags(long userId, int pageNo, int pageSize) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("userId", userId);
    map.put("pageNo", pageNo);
    map.put("pageSize", pageSize);
    String json = new Gson().toJson(map);
    return service.listUserMemberTags(json).compose(new ResponseTransformer<>());
  }

  public Observable<Object> updateMemberTags(long userId, List<Long> tagList) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("tagIdList", tagList);
    // A single-element array, so userIdList goes out as a JSON array [userId], the same shape as
    // tagIdList.
    map.put("userIdList", new Long[]{userId});
    String json = new Gson().toJson(map);
    return service.saveUserMemberTags(json).compose(new ResponseTransformer<>());
  }

  //查看图片信息
  public Observable<List<MemberImgFileEntity>> listMemberImages(
      long yzUid, long templateId, int type) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("yzUid", yzUid);
    map.put("templateId", templateId);
    map.put("type", type);
    String json = new Gson().toJson(map);
    return service.listMemberFileImages(json).compose(new ResponseTransformer<>());
  }

  //客户权益
  public Observable<MemberRightCountEntity> getMemberRightCount(final List<Long> selectDeptIds,
      final List<Integer> rightStatusList, final long yzUid, final int rightType) {
    Map<String, Object> map = new HashMap<String, Object>();
    // times is always -1 here and in listMemberRights.
    map.put("times", -1);
    map.put("yzUid", yzUid);
    map.put("rightType", rightType);
    // Both lists are put in the map exactly as given.
    map.put("selectDeptIds", selectDeptIds);
    map.put("rightStatusList", rightStatusList);
    String json = new Gson().toJson(map);
    return service.countMemberRights(json).compose(new ResponseTransformer<>());
  }

  public Observable<PagedListResponse<MemberRightListEntity>> listMemberRights(
      final List<Long> selectDeptIds,
      final long yzUid, final int rightStatus, final int rightType, final int pageNo,
      final int pageSize) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("times", -1);
    map.put("yzUid", yzUid);
    map.put("rightType", rightType);
    map.put("rightStatus", rightStatus);
    map.put("selectDeptIds", selectDeptIds);
    map.put("pageNo", pageNo);
    map.put("pageSize", pageSize);
    String json = new Gson().toJson(map);
    return service.searchMemberRights(json).compose(new ResponseTransformer<>());
  }


  //权益模板
  public Observable<List<MemberRightCategoryEntity>> listMemberRightCategories(
      final long deptId, final long yzUid,
      final int subRightsType,
      final int containAppointItem) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("yzUid", yzUid);
    map.put("deptId", deptId);
    map.put("subRightsType", subRightsType);
    map.put("containAppointItem", containAppointItem);
    String json = new Gson().toJson(map);
    return service.listMemberRightCategories(json).compose(new ResponseTransformer<>());
  }

  //权益模板
  public Observable<PagedListResponse<MemberRightItemListEntity>> listMemberRightItems(
      long deptId, long yzUid, long categoryId,
      int subRightsType,
      int pageNo, int pageSize) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("yzUid", yzUid);
    map.put("deptId", deptId);
    map.put("categoryId", categoryId);
    map.put("subRightsType", subRightsType);
    map.put("pageNo", pageNo);
    map.put("pageSize", pageSize);
    String json = new Gson().toJson(map);
    return service.searchMemberRightGoods(json).compose(new ResponseTransformer<>());
  }


  //权益模板
  public Observable<MemberRightCategoryGoodsListEntity> getMemberRightCategoryGoods(long categoryId,
      long rightId, String sourceId, long yzUid) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("categoryId", categoryId);
    map.put("rightId", rightId);
    map.put("sourceId", sourceId);
    map.put("yzUid", yzUid);
    String json = new Gson().toJson(map);
    return service.getMemberRightGoodsByCategory(json).compose(new ResponseTransformer<>());
  }

  public Observable<PagedListResponse<MemberRightUsedRecordEntity>> listMemberRightUsedRecords(
      long yzUid, long rightsId, int promotionType,
      int subRightsType,
      String itemId, int sourceType, int page, int pageSize) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("yzUid", yzUid);
    map.put("rightsId", rightsId);
    map.put("promotionType", promotionType);
    map.put("subRightsType", subRightsType);
    // The itemId argument travels under the key sourceId.
    map.put("sourceId", itemId);
    map.put("sourceType", sourceType);
    // This call pages with "page", unlike the "pageNo" key used elsewhere.
    map.put("page", page);
    map.put("pageSize", pageSize);
    String json = new Gson().toJson(map);
    return service.listRightsUsedRecords(json).compose(new ResponseTransformer<>());
  }

  public Observable<MemberSettingEntity> getBasicSetting() {
    // Same request as getMemberSetting with type 1; getAdvancedSetting below uses 2.
    return getMemberSetting(1);
  }

  public Observable<MemberSettingEntity> getAdvancedSetting() {
    return getMemberSetting(2);
  }

  public Observable<MemberSettingEntity> getMemberSetting(int settingType) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("type", settingType);
    String json = new Gson().toJson(map);
    return service.getMemberSetting(json).compose(new ResponseTransformer<>());
  }

  public Observable<PagedListResponse<MemberSrcListEntity>> listMemberSources(boolean withStat) {
    Map<String, Object> map = new HashMap<String, Object>();
    // The boolean goes out as 1 or 0, not as true or false.
    map.put("withStat", withStat ? 1 : 0);
    String json = new Gson().toJson(map);
    return service.searchMemberSources(json).compose(new ResponseTransformer<>());
  }

  public Observable<Object> updateMemberInfo(MemberInfoEditEntity memberDetail) {
    return service.updateMemberInfo(new Gson().toJson(memberDetail))
        .compose(new ResponseTransformer<>());
  }

  public Observable<Object> updateMemberSecretFile(MemberSecretFileEditEntity editEntity) {
    return service.saveSecretMemberFileInfo(new Gson().toJson(editEntity))
        .compose(new ResponseTransformer<>());
  }

  public Observable<SimpleListResponse<MemberGrowthListEntity>> listMemberGrowth(long yzUid, int pageNo,
      int pageSize) {
    Map<String, Object> map = new HashMap<String, Object>();
    // The yzUid argument is sent under the key userId for this endpoint.
    map.put("userId", yzUid);
    map.put("pageNo", pageNo);
    map.put("pageSize", pageSize);
    String json = new Gson().toJson(map);
    return service.listGrowthLogs(json).compose(new ResponseTransformer<>());
  }

  public Observable<android.support.v4.util.Pair<List<MemberPointLogEntity>, Integer>> listMemberPoints(
      long yzUid, int pageNo,
      int pageSize) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("yzUid", yzUid);
    map.put("pageNo", pageNo);
    map.put("pageSize", pageSize);
    String json = new Gson().toJson(map);
    // PageListComposeTransformer replaces ResponseTransformer here and yields a Pair: the point
    // log list first, then an Integer.
    return service.getMemberLogs(json).compose(new PageListComposeTransformer<>());
  }

  public Observable<MemberPointInfoEntity> getMemberPointInfo(long yzUid) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("yzUid", yzUid);
    String json = new Gson().toJson(map);
    return service.getMemberPoints(json).compose(new ResponseTransformer<>());
  }

  public Observable<Integer> getFeatureFlag() {
    // Sends no request body and emits the unwrapped Integer.
    return service.hasMemberThreshold().compose(new ResponseTransformer<>());
  }

  /**
   * Posts the admin id and uid list to moveToFullMember and emits the Integer it returns.
   */
  public Observable<Integer> countMembersByAdmin(String adminId, List<Long> yzUidSet) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("adminId", adminId);
    map.put("yzUidSet", yzUidSet);
    String json = new Gson().toJson(map);
    return service.moveToFullMember(json).compose(new ResponseTransformer<>());
  }
}
