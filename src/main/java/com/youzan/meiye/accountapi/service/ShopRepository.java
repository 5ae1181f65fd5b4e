/*
 * Wraps the shop gateway API as RxJava observables, building each JSON parameter string when the
 * method is called and unwrapping each API response with ResponseTransformer. Department info and
 * shop validity are written back to the shared AccountStore as they arrive. Shop validity is then
 * served from that store for the rest of the day it was fetched. Settings reads and single-field
 * setting writes go through getSetting and saveSetting.
 */
package com.youzan.meiye.accountapi.service;

import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.youzan.meiye.accountapi.api.ShopApi;
import com.youzan.meiye.accountapi.model.BacklogJob;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.model.DepartmentList;
import com.youzan.meiye.accountapi.model.ShopDeptEntity;
import com.youzan.meiye.accountapi.model.ShopSettingEntity;
import com.youzan.meiye.accountapi.model.ShopValidInfo;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ShopRepository {
    private ShopApi api;
    private AccountStore store;

    public ShopRepository(AccountStore store) {
        this.store = store;
        api = ApiFactory.create(ShopApi.class,
                "https://api.shop.example/api/gw/");
    }

    public Observable<DepartmentInfo> fetchDepartmentInfo() {
        Map obj = new HashMap();
        // deptId is read from the store when this method runs, not at subscription, so a
        // department change after the call is not reflected in the request.
        obj.put("deptId", store.getDeptId());
        String params = JsonUtil.toJson(obj);
        return api.getDept(params)
                .compose(new ResponseTransformer())
                .doOnNext(new Action1<DepartmentInfo>() {
                    @Override
                    public void call(DepartmentInfo departmentInfo) {
                        saveDepartment(departmentInfo);
                    }

                    public void saveDepartment(DepartmentInfo departmentInfo) {
                        store.setDepartment(departmentInfo);
                    }
                });
    }

    public Observable<ArrayList<DepartmentList>> fetchDepartmentList() {
        Map obj = new HashMap();
        // The department list is keyed by the store's kdtId, read at call time, rather than by
        // deptId.
        obj.put("kdtId", store.getKdtId());
        String params = JsonUtil.toJson(obj);
        return api.listDepts(params)
                .compose(new ResponseTransformer());
    }

    public Observable<BacklogJob> fetchBacklogJob() {
        // Unlike the other calls, no JSON is built here; the parameter string is left empty.
        String jsonStr = "";
        return api.getBacklogCount(jsonStr)
                .compose(new ResponseTransformer());
    }

    public Observable<ShopValidInfo> fetchShopValidInfo() {
        // The cached value is read once, when this method is called; the choice between cache and
        // network happens only on subscribe.
        return Observable.just(store.getShopValidInfo())
                .flatMap(new Func1<ShopValidInfo, Observable<ShopValidInfo>>() {
                    @Override
                    public Observable<ShopValidInfo> call(ShopValidInfo cachedShopValidInfo) {
                        return useCacheOrFetch(cachedShopValidInfo);
                    }

                    // 当天更新过的缓存直接使用，否则重新拉取
                    public Observable<ShopValidInfo> useCacheOrFetch(ShopValidInfo cachedShopValidInfo) {
                        // A zero time means never fetched. For example, a value cached at 09:00
                        // today is reused, while one cached late yesterday, or with time 0,
                        // triggers fetchRemoteShopValidInfo.
                        long updateAt = cachedShopValidInfo.localUpdateTime;
                        return updateAt > 0 && DateUtils.isToday(updateAt) ?
                                Observable.just(cachedShopValidInfo) : fetchRemoteShopValidInfo();
                    }
                });
    }

    public Observable<ShopValidInfo> fetchRemoteShopValidInfo() {
        return api.getShopValidInfo()
                .compose(new ResponseTransformer())
                .flatMap(new Func1<ShopValidInfo, Observable<ShopValidInfo>>() {
                    @Override
                    public Observable<ShopValidInfo> call(ShopValidInfo shopValidInfo) {
                        return cacheShopValidInfo(shopValidInfo);
                    }

                    public Observable<ShopValidInfo> cacheShopValidInfo(
                            ShopValidInfo shopValidInfo) {
                        if (shopValidInfo != null) {
                            // Stamps the local fetch time that the same-day check reads; the store
                            // is written even when the response is null.
                            shopValidInfo.localUpdateTime = System.currentTimeMillis();
                        }
                        store.setShopValidInfo(shopValidInfo);
                        return Observable.just(shopValidInfo);
                    }
                });
    }

    public Observable<ShopSettingEntity> fetchShopSettings() {
        return fetchShopSettingsByDept(false);
    }

    public Observable<ShopSettingEntity> fetchShopSettingsByDept(boolean isDeptSetting) {
        Map map = new HashMap();
        if (isDeptSetting) {
            // When isDeptSetting is true the literal 1 is sent as deptId; when false the map stays
            // empty and Gson writes it as {}.
            final int isDept = 1;
            map.put("deptId", isDept);
        }
        String jsonStr = (new Gson()).toJson(map);
        return api
                .getSetting(jsonStr)
                .compose(new ResponseTransformer());
    }

    public Observable<ShopSettingEntity> updateAutoWipeOut(int autoWipeOut) {
        Map map = new HashMap();
        // Each update sends a single-key JSON object, for example {"autoWipeOut":1} for an
        // argument of 1.
        map.put("autoWipeOut", autoWipeOut);
        String jsonStr = (new Gson()).toJson(map);
        return api
                .saveSetting(jsonStr)
                .compose(new ResponseTransformer());
    }

    public Observable<ShopSettingEntity> updateNoticeBeepTone(int noticeBeepToneOpen) {
        Map map = new HashMap();
        map.put("noticeBeepToneOpen", noticeBeepToneOpen);
        String jsonStr = (new Gson()).toJson(map);
        return api
                .saveSetting(jsonStr)
                .compose(new ResponseTransformer());
    }

    public Observable<ShopSettingEntity> updateNotDisturbAtNight(int notDisturbAtNight) {
        Map map = new HashMap();
        map.put("notDisturbAtNight", notDisturbAtNight);
        String jsonStr = (new Gson()).toJson(map);
        return api
                .saveSetting(jsonStr)
                .compose(new ResponseTransformer());
    }

    public Observable<List<ShopDeptEntity>> fetchAllShopDepts() {
        // Sends containsHeadquarters and allStatus both as 0.
        return fetchShopDepts(0, 0);
    }

    /**
     * 拉取店铺部门列表
     */
    public Observable<List<ShopDeptEntity>> fetchShopDepts(int containsHeadquarters, int allStatus) {
        Map map = new HashMap();
        map.put("containsHeadquarters", containsHeadquarters);
        map.put("allStatus", allStatus);
        String jsonStr = (new Gson()).toJson(map);
        return api.listDeptsDetail(jsonStr).compose(new ResponseTransformer());
    }
}
