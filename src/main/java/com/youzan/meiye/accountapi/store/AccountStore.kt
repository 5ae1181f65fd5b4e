/*
 * Keeps the signed-in account's token, store and department data, shop validity info and device
 * token in one private SharedPreferences file, caching each in a field that is filled from storage
 * on first read. Every setter updates its field and writes it straight back, storing objects as
 * Gson JSON and removing the key for null. Department and permission-key changes are also pushed
 * to two LiveData objects, which are seeded at construction from whatever is saved. Getters return
 * empty defaults rather than null, except getDepartment, getPermKeys and getUserId.
 */
package com.youzan.meiye.accountapi.store

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.youzan.meiye.accountapi.AccountConstants
import com.youzan.meiye.accountapi.model.AccountInfo
import com.youzan.meiye.accountapi.model.DepartmentInfo
import com.youzan.meiye.accountapi.model.MeiyeToken
import com.youzan.meiye.accountapi.model.ShopValidInfo
import com.youzan.mobile.account.model.OAuthToken
import com.youzan.mobile.zanlog.ZanLog
import java.util.Arrays

class AccountStore(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("meiye_account_sp",
            Context.MODE_PRIVATE)

    /**
     * A null cache field means "not loaded yet": loadFromPrefs replaces a null with the stored
     * value or an empty default, so a null set by a setter causes a fresh read on the next get.
     */
    private var token: MeiyeToken? = null
    private var storeEntity: AccountStoreEntity? = null
    private var shopValidInfo: ShopValidInfo? = null
    private var deviceToken: String? = null
    private val gson: Gson = Gson()

    //departmentChangeLiveData
    private val departmentLiveData: MutableLiveData<DepartmentInfo> = MutableLiveData<DepartmentInfo>()
    fun getDepartmentLiveData(): MutableLiveData<DepartmentInfo> {
        return departmentLiveData
    }

    //permChangeLiveData
    private val permKeysLiveData: MutableLiveData<List<String>> = MutableLiveData<List<String>>()
    fun getPermKeysLiveData(): MutableLiveData<List<String>> {
        return permKeysLiveData
    }

    /**
     * The getDepartment call inside postInitialValues also loads the stored entity into
     * storeEntity.
     */
    init {
        postInitialValues()
    }

    /**
     * postValue hands the value to the main thread, so the constructor may run on any thread;
     * nothing is posted when no department or permission list is saved.
     */
    private fun postInitialValues() {
        //first assignment we should post values, department info and perm.
        val departmentInfo: DepartmentInfo? = getDepartment()
        if (departmentInfo != null) {
            departmentLiveData.postValue(departmentInfo)
        }
        val permKeys: List<String>? = getPermKeys()
        if (null != permKeys) {
            permKeysLiveData.postValue(permKeys)
        }
    }

    /**
     * Wipes the entity, shop info, token and device token, then writes back a fresh entity holding
     * only the old account name. Because setStoreEntity(null) removed the key, setAccountInfo's
     * load finds nothing and starts from a new AccountStoreEntity, so the account name survives.
     * Clearing a non-null department also sends null to departmentLiveData.
     */
    fun clear() {
        val account: String? = storeEntity?.accountBaseInfo?.account
        setStoreEntity(null)
        setShopValidInfo(null)
        setToken(null)
        setDeviceToken(null)
        val accountInfo = AccountInfo()
        accountInfo.account = account
        setAccountInfo(accountInfo)
    }

    /**
     * loadFromPrefs guarantees a non-null entity, which is why the !! holds here. Only a change in
     * department id or name reaches departmentLiveData, and the new value is saved either way.
     * LiveData.setValue must be called on the main thread.
     */
    fun setDepartment(departmentInfo: DepartmentInfo?) {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        val originStoreEntity: AccountStoreEntity = storeEntity!!
        val departmentChanged = originStoreEntity.deptInfo.isDepartmentChanged(departmentInfo)
        ZanLog.log("Store0",
                "$departmentChanged" + "-------------- departmentChangedObserver() --- " +
                        "${storeEntity!!.deptInfo} : $departmentInfo --- ${departmentInfo?.deptName}")
        if (departmentChanged) {
            storeEntity!!.deptInfo = departmentInfo
            departmentLiveData.setValue(departmentInfo)
        } else {
            storeEntity!!.deptInfo = departmentInfo
        }
        writePref(ACCOUNT_SHOP_DEPT_SP_KEY, storeEntity)
    }

    fun setAccountInfo(accountInfo: AccountInfo?) {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        storeEntity!!.let {
            it.accountBaseInfo = accountInfo
        }
        writePref(ACCOUNT_SHOP_DEPT_SP_KEY, storeEntity)
    }

    /**
     * The comparison uses the in-memory entity without loading from storage first, so when nothing
     * has been read yet the old department counts as null. Passing null removes the stored key.
     */
    fun setStoreEntity(accountStoreEntity: AccountStoreEntity?) {
        val originStoreEntity: AccountStoreEntity? = storeEntity
        val departmentChanged = originStoreEntity?.deptInfo.isDepartmentChanged(accountStoreEntity?.deptInfo)
        ZanLog.log("Store1", "$departmentChanged" + "-------------- departmentChangedObserver() --- " +
                "${storeEntity?.deptInfo} : ${accountStoreEntity?.deptInfo} --- ${getDepartment()
                        ?.deptName}")
        if (departmentChanged) {
            storeEntity = accountStoreEntity
            departmentLiveData.setValue(accountStoreEntity?.deptInfo)
        } else {
            storeEntity = accountStoreEntity
        }
        writePref(ACCOUNT_SHOP_DEPT_SP_KEY, storeEntity)
    }

    fun setShopValidInfo(info: ShopValidInfo?) {
        shopValidInfo = info
        writePref(SHOP_VALID_TIME, shopValidInfo)
    }

    /**
     * A null token drops the whole MeiyeToken, including any sign-in model, and removes its key. A
     * non-null token is merged into the loaded or new MeiyeToken with the current time as its save
     * time.
     */
    fun setToken(token: String?) {
        if (token == null) {
            this.token = null
        } else {
            loadFromPrefs(TOKEN_SP_KEY)
            val meiyeToken: MeiyeToken = this.token!!
            meiyeToken.meiToken = token
            meiyeToken.meiLastSaveTime = System.currentTimeMillis()
        }
        writePref(TOKEN_SP_KEY, this.token)
    }

    /**
     * Keeps the existing meiToken and only replaces the sign-in model and its timestamp. A null
     * model leaves the token key in place with the model cleared.
     */
    fun setSignInModel(hzSignInModel: OAuthToken?) {
        loadFromPrefs(TOKEN_SP_KEY)
        val meiyeToken: MeiyeToken = this.token!!
        meiyeToken.hzSignInModel = hzSignInModel
        meiyeToken.hzSignInLastSaveTime = System.currentTimeMillis()
        writePref(TOKEN_SP_KEY, this.token)
    }

    fun setDeviceToken(token: String?) {
        this.deviceToken = token
        writePref(DEVICE_TOKEN, this.deviceToken)
    }

    /**
     * Sorts the caller's list in place before comparing, so order alone never counts as a change:
     * stored [a, b] and incoming [b, a] end up equal, and nothing is written or notified.
     * Arrays.equals treats two nulls as equal, but null against an empty list as different.
     */
    fun setPermKeys(permKeys: MutableList<String>?) {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        permKeys?.sort()
        val originPerm: List<String>? = storeEntity!!.accountInfoByDept.permKeys
        if (!Arrays.equals(originPerm?.toTypedArray(), permKeys?.toTypedArray())) {
            storeEntity!!.accountInfoByDept.permKeys = permKeys
            writePref(ACCOUNT_SHOP_DEPT_SP_KEY, storeEntity)
            permKeysLiveData.setValue(permKeys)
        }
    }

    /**
     * After setToken(null) the key is gone, so this reload yields a fresh empty MeiyeToken.
     */
    fun getToken(): MeiyeToken {
        loadFromPrefs(TOKEN_SP_KEY)
        return token ?: MeiyeToken()
    }

    fun getAccountInfo(): AccountInfo {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        return storeEntity?.accountBaseInfo ?: AccountInfo()
    }

    fun getStoreEntity(): AccountStoreEntity {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        return storeEntity ?: AccountStoreEntity()
    }

    fun getDepartment(): DepartmentInfo? {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        return storeEntity?.deptInfo
    }

    fun getDepartmentNonNull(): DepartmentInfo {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        return storeEntity?.deptInfo ?: DepartmentInfo()
    }

    fun getShopValidInfo(): ShopValidInfo {
        loadFromPrefs(SHOP_VALID_TIME)
        return shopValidInfo ?: ShopValidInfo()
    }

    /**
     * Returns "" both when no device token was saved and after setDeviceToken(null).
     */
    fun getDeviceToken(): String {
        loadFromPrefs(DEVICE_TOKEN)
        return deviceToken ?: ""
    }

    fun getPermKeys(): List<String>? {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        return storeEntity?.accountInfoByDept?.permKeys
    }

    fun getMeiToken(): String {
        loadFromPrefs(TOKEN_SP_KEY)
        return token?.meiToken ?: ""
    }

    fun getHzSignInToken(): String {
        loadFromPrefs(TOKEN_SP_KEY)
        return token?.hzSignInModel?.sessionId ?: ""
    }

    fun getDeptId(): Long {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        // With no saved department, the ZERO_ID sentinel is returned instead of null.
        return storeEntity?.deptInfo?.deptId ?: AccountConstants.ZERO_ID
    }

    fun getDeptIdValue(): Long = getDeptId()

    /**
     * Falls back to ZERO_ID when no department is saved, the same way getDeptId does.
     */
    fun getKdtId(): Long {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        return storeEntity?.deptInfo?.kdtId ?: AccountConstants.ZERO_ID
    }

    fun getYzUid(): String {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        return storeEntity?.accountBaseInfo?.yzUid ?: ""
    }

    /** The signed-in user's id (the account's yzUid) as a number; null when none is stored. */
    fun getUserId(): Long? = getYzUid().toLongOrNull()

    fun getAccount(): String {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        return storeEntity?.accountBaseInfo?.account ?: ""
    }

    fun getRealName(): String {
        loadFromPrefs(ACCOUNT_SHOP_DEPT_SP_KEY)
        return storeEntity?.accountInfoByDept?.realName ?: ""
    }

    /** The account signed in (its mobile), as the account page shows it. */
    fun getAccountName(): String = getAccount()

    /** The staff's name in the bound department, as the account page shows it. */
    fun getNickName(): String = getRealName()

    /**
     * A null side reads as a null id and name, so two nulls count as unchanged. A department
     * renamed under the same id counts as changed.
     */
    private fun DepartmentInfo?.isDepartmentChanged(that: DepartmentInfo?) = when {
        this?.deptId != that?.deptId -> true
        this?.deptName != that?.deptName -> true
        else -> false
    }

    // Loads the cached value for the key from preferences once, falling back to an empty default.
    private fun loadFromPrefs(key: String) {
        // Keys other than the four listed are ignored.
        when (key) {
            TOKEN_SP_KEY -> {
                if (token == null) {
                    token = readPref(key, MeiyeToken::class.java)
                    if (token == null) {
                        token = MeiyeToken()
                    }
                }
            }

            ACCOUNT_SHOP_DEPT_SP_KEY -> {
                if (storeEntity == null) {
                    storeEntity = readPref(key, AccountStoreEntity::class.java)
                    if (storeEntity == null) {
                        storeEntity = AccountStoreEntity()
                    }
                }

            }

            DEVICE_TOKEN-> {
                if (deviceToken == null) {
                    deviceToken = readPref(key, String::class.java)
                    if (deviceToken == null) {
                        deviceToken = ""
                    }
                }
            }

            SHOP_VALID_TIME->{
                if (shopValidInfo == null) {
                    shopValidInfo = readPref(key, ShopValidInfo::class.java)
                    if (shopValidInfo == null) {
                        shopValidInfo = ShopValidInfo()
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> readPref(key: String, clazz: Class<T>): T? {
        // Checking contains first returns null for missing keys instead of 0, false or empty
        // defaults, which lets loadFromPrefs pick its own default.
        if (!preferences.contains(key)) return null
        return when (clazz) {
            Int::class.java -> preferences.getInt(key, 0)
            Long::class.java -> preferences.getLong(key, 0L)
            Float::class.java -> preferences.getFloat(key, 0f)
            Boolean::class.java -> preferences.getBoolean(key, false)
            // String values are read raw, matching writePref's putString for strings; every other
            // class is parsed from JSON by Gson.
            String::class.java -> preferences.getString(key, null)
            else -> gson.fromJson(preferences.getString(key, null), clazz)
        } as T?
    }

    /**
     * Strings and primitives use their typed put methods and everything else is stored as Gson
     * JSON, so readPref must be given the same class that was written.
     */
    private fun writePref(key: String, value: Any?) {
        preferences.edit().apply {
            when (value) {
                null -> remove(key)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, gson.toJson(value))
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later read in the same process sees the new value.
            apply()
        }
    }

    companion object {
        /**
         * Each key maps to one cached field in loadFromPrefs.
         */
        private const val TOKEN_SP_KEY = "token_sp_key"
        private const val ACCOUNT_SHOP_DEPT_SP_KEY = "account_shop_dept_sp_key"
        private const val DEVICE_TOKEN = "device_token"
        private const val SHOP_VALID_TIME = "shop_valid_time"
    }
}
