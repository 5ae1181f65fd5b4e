/*
 * Wraps sign-in, shop listing and binding, logout, password change and push registration, and
 * returns each call as an RxJava Observable. Sign-in goes through the account SDK's AccountAPI.
 * The other calls send a JSON-encoded parameter map to the SessionApi gateway, and
 * PlainNetTransformer unwraps each response. Store writes run in doOnNext, so the AccountStore
 * changes only when a subscriber receives a result, and an error skips them. The usual order is
 * sign in, then getShopList, then bindShop, and the last two send the session id read from
 * AccountManager's store.
 */
package com.youzan.meiye.accountapi.service

import com.youzan.meiye.accountapi.AccountConstants
import com.youzan.meiye.accountapi.api.SessionApi
import com.youzan.meiye.accountapi.model.AccountInfo
import com.youzan.meiye.accountapi.model.BindShopResult
import com.youzan.meiye.accountapi.model.DepartmentInfo
import com.youzan.meiye.accountapi.model.ShopInfo
import com.youzan.meiye.accountapi.model.ShopWithDeptEntity
import com.youzan.meiye.accountapi.store.AccountStore
import com.youzan.meiye.base.app.AppInfo
import com.youzan.meiye.base.network.transformer.PlainNetTransformer
import com.youzan.meiye.base.utils.ChannelConfig
import com.youzan.meiye.base.utils.JsonUtil
import com.youzan.meiye.base.utils.crypto.PasswordCipher
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.model.OAuthToken
import com.youzan.mobile.account.api.AccountAPI
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.network.ApiFactory
import rx.Observable

class AccountService(private val accountStore: AccountStore) {

    /**
     * Gateway client for shop, password, logout and push calls, created once per service in init.
     */
    private val accountApi: SessionApi
    private val signInApi: AccountAPI

    init {
        accountApi = ApiFactory.create(SessionApi::class.java, "https://api.example/api/gw/")
        signInApi = ZanAccount.getInstance().getService(AccountAPI::class.java)
    }

    /**
     * The token and a fresh AccountInfo holding only the phone as account are saved before the
     * token reaches the subscriber, so a failed sign-in leaves the store untouched.
     */
    fun signIn(phone: String, pwd: String): Observable<OAuthToken> {
        return signInApi.signIn(phone, pwd, null)
                .doOnNext { token ->
                    accountStore.setSignInModel(token)
                    accountStore.setAccountInfo(AccountInfo().apply { account = phone })
                }
    }

    /**
     * Same save steps as signIn; the captcha normally comes from CaptchaService.sendCaptcha.
     */
    fun signInByCaptcha(phone: String, captcha: String): Observable<OAuthToken> {
        return signInApi.signInByCaptcha(phone, captcha, null)
                .doOnNext { token ->
                    accountStore.setSignInModel(token)
                    accountStore.setAccountInfo(AccountInfo().apply { account = phone })
                }
    }

    fun getShopList(): Observable<ArrayList<ShopWithDeptEntity>> {
        val params = HashMap<String, Any?>().apply {
            this["deviceType"] = AppInfo.getInstance().deviceType
            this["sessionId"] = AccountManager.getInstance().store.getHzSignInToken()
            // customChannel is added only when one is configured, so otherwise the key is absent
            // rather than null.
            if (ChannelConfig.instance.hasCustomChannel())
                this["customChannel"] = ChannelConfig.instance.getCustomChannel()
        }
        return accountApi.listShops(JsonUtil.mapToJsonString(params))
                .compose(PlainNetTransformer<ArrayList<ShopWithDeptEntity>>())
    }

    /**
     * Binding from a listed shop passes ZERO_ID, so no deptId is sent. Passing the entity also
     * lets its name and logo be cached as shopInfo.
     */
    fun bindShop(shopList: ShopWithDeptEntity): Observable<BindShopResult> {
        return bindShopWithDept(shopList.kdtId, AccountConstants.ZERO_ID, shopList)
    }

    /**
     * With a null shop, the stored shopInfo is left as it was.
     */
    fun bindShop(kdtId: Long, deptId: Long): Observable<BindShopResult> {
        return bindShopWithDept(kdtId, deptId, null)
    }

    private fun bindShopWithDept(kdtId: Long, deptId: Long, shop: ShopWithDeptEntity?): Observable<BindShopResult> {
        val params = HashMap<String, Any?>().apply {
            this["kdtId"] = kdtId
            // the placeholder dept id is left out of the request
            if (deptId != AccountConstants.ZERO_ID) this["deptId"] = deptId
            this["deviceType"] = AppInfo.getInstance().deviceType
            this["deviceId"] = AppInfo.getInstance().platformName
            this["deviceToken"] = AccountManager.getInstance().store.getDeviceToken()
            this["sessionId"] = AccountManager.getInstance().store.getHzSignInToken()
        }
        return accountApi.bindShop(JsonUtil.mapToJsonString(params))
                .compose(PlainNetTransformer<BindShopResult>())
                .doOnNext { result ->
                    accountStore.setToken(result.token)
                    // yzUid comes only from the bind result. The account info is read through
                    // AccountManager's store, updated, and written back to accountStore.
                    val account: AccountInfo = AccountManager.getInstance().store.getAccountInfo()
                    account.yzUid = result.yzUid
                    accountStore.setAccountInfo(account)
                    // Read-modify-write of the store entity: role and position fields are replaced
                    // from the result, and shopInfo is replaced only when an entity was passed.
                    val storeEntity = accountStore.getStoreEntity()
                    val accountByDept = storeEntity.accountInfoByDept
                    accountByDept.roleIds = result.roleIds
                    accountByDept.roleNames = result.roleNames
                    accountByDept.positionId = result.positionId
                    accountByDept.positionName = result.positionName
                    if (shop != null) {
                        storeEntity.shopInfo = ShopInfo().apply {
                            this.kdtId = shop.kdtId
                            name = shop.shopName
                            logo = shop.shopLogo
                        }
                    }
                    accountStore.setStoreEntity(storeEntity)
                    // The department is built from the result's kdtId and deptId, not the
                    // requested ones, so the server's choice is what later calls read.
                    accountStore.setDepartment(DepartmentInfo().apply {
                        this.kdtId = result.kdtId
                        this.deptId = result.deptId
                    })
                    // Clears cached permission keys after every bind, so keys from an earlier
                    // binding aren't reused. PermissionService.loadPermissions fills them again.
                    accountStore.setPermKeys(null)
                }
    }

    /**
     * Only the server call; nothing in accountStore is cleared here.
     */
    fun logout(): Observable<String> {
        return accountApi.logout().compose(PlainNetTransformer<String>())
    }

    /**
     * Both passwords go through PasswordCipher.encrypt before being sent, and the server's Boolean
     * is passed on unwrapped.
     */
    fun changePassword(oldPassword: String, newPassword: String): Observable<Boolean> {
        val params: Map<String, Any> = HashMap<String, Any>().apply {
            this["oldPassword"] = PasswordCipher.encrypt(oldPassword)
            this["newPassword"] = PasswordCipher.encrypt(newPassword)
            this["deviceType"] = AppInfo.getInstance().deviceType
            this["noCrypt"] = 0
        }
        return accountApi.updatePassword(JsonUtil.mapToJsonString(params)).compose(PlainNetTransformer<Boolean>())
    }

    /**
     * Registers the device type, id and token through getPushInfo. The result is untyped and is
     * not stored.
     */
    fun sendPush(): Observable<Any> {
        val params: Map<String, Any> = HashMap<String, Any>().apply {
            this["deviceType"] = AppInfo.getInstance().deviceType
            this["deviceId"] = AppInfo.getInstance().platformName
            this["deviceToken"] = AccountManager.getInstance().store.getDeviceToken()
        }
        return accountApi.getPushInfo(JsonUtil.mapToJsonString(params)).compose(PlainNetTransformer<Any>())
    }
}
