/*
 * Loads the staff permission keys for the bound shop and department and caches them in the
 * AccountStore.
 */
package com.youzan.meiye.accountapi.service

import com.youzan.meiye.accountapi.api.SessionApi
import com.youzan.meiye.accountapi.model.GetPermsResult
import com.youzan.meiye.accountapi.store.AccountStore
import com.youzan.meiye.base.app.AppInfo
import com.youzan.meiye.base.network.ApiFactory
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.base.network.transformer.PlainNetTransformer
import com.youzan.meiye.base.utils.JsonUtil
import rx.Observable

class PermissionService(private val accountStore: AccountStore) {

    private val permService: SessionApi

    init {
        permService = ApiFactory.create(SessionApi::class.java, "https://api.example/api/gw/")
    }

    /**
     * Reads kdtId, deptId and yzUid from the store when called, so it belongs after
     * AccountService.bindShop, which stores those values and clears the keys this method refills.
     * The keys are saved in doOnNext, only when the response succeeds.
     */
    fun loadPermissions(): Observable<GetPermsResult> {
        val map = HashMap<String, Any?>()
        map["kdtId"] = accountStore.getKdtId()
        map["deptId"] = accountStore.getDeptIdValue()
        map["yzUid"] = accountStore.getYzUid()
        map["deviceType"] = AppInfo.getInstance().deviceType
        val params = JsonUtil.mapToJsonString(map)
        return permService.getStaffPerms(params)
                .compose(PlainNetTransformer<GetPermsResult>())
                .doOnNext { getPermsResult -> accountStore.setPermKeys(getPermsResult.permKeys) }
    }
}
