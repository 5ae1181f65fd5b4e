/*
 * Answers permission checks from the keys held in the account store and loads them when absent.
 * fetchPerms sets permsLoading before requesting, and PermissionSubscriber clears it on success or
 * error, so a second call while a load is pending returns at once. Lookups that find no cached
 * keys start a load and answer false in the meantime.
 */
package com.youzan.meiye.accountapi.permission

import android.view.View
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.model.GetPermsResult
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

/**
 * 账户服务 - 功能开关管理器。
 */
object PermissionManager {
    private var permsLoading = false
    /**
     * 设置功能开关的加载状态。
     */
    fun setPermsLoading(loading: Boolean) {
        permsLoading = loading
    }

    /**
     * 加载最新的功能开关列表
     */
    fun fetchPerms() {
        if (permsLoading) return
        // When logged out, nothing is requested and the flag stays unchanged.
        if (MeiyeAccount.get().isLoggedIn) {
            permsLoading = true
            MeiyeAccount.get().userRepository.loadPermissions().subscribe(PermissionSubscriber())
        }
    }


    /**
     * 如果功能开关列表为空，则重新加载最新的功能开关列表
     */
    fun fetchPermsIfEmpty() {
        val permKeys = MeiyeAccount.get().store.getPermKeys()
        if (permKeys == null || permKeys.isEmpty()) {
            fetchPerms()
        }
    }

    /**
     * 判断是否拥有某一权限的快捷方式。
     */
    fun checkPerm(perm: String,
                  onGranted: ((String) -> Unit)? = null, onDenied: ((String) -> Unit)? = null): Boolean {
        val permKeys = MeiyeAccount.get().store.getPermKeys()
        // With no cached keys, this starts a load and returns false, so the callbacks report
        // denial until keys arrive.
        val granted = containsPerm(permKeys, perm)
        if (granted && onGranted != null) {
            onGranted(perm)
        } else if (!granted && onDenied != null) {
            onDenied(perm)
        }
        return granted
    }

    /**
     * 判断是否拥有某一权限，若拥有则设置控件可见，否则设置为指定 visibility。
     *
     * 若已有缓存的权限则立即生效，没有缓存的权限会自动加载最新的权限列表。
     */
    fun setVisibilityByPerm(perm: String, view: View?, visibility: Int = View.GONE) {
        val permKeys = MeiyeAccount.get().store.getPermKeys()

        val permResult = containsPerm(permKeys, perm)

        // A null view is ignored. For example, a missing perm with the default visibility sets the
        // view to GONE.
        view?.visibility = if (permResult) View.VISIBLE else visibility
    }

    private fun containsPerm(bizPerms: List<String>?, perm: String): Boolean {
        // A blank key (the keys are hidden in this copy) gates nothing.
        if (perm.isEmpty()) return true
        if (bizPerms == null || bizPerms.isEmpty()) {
            fetchPermsIfEmpty()  // 尝试更新
            ZanLog.log("BizPermUtil", "BizPerms is null or empty")
            return false
        }
        // This is an exact, case-sensitive match against the cached list.
        val indexOf = bizPerms.indexOf(perm)
        return indexOf >= 0
    }




    /**
     * Resets the loading flag on either outcome, so later fetchPerms calls are not blocked.
     */
    class PermissionSubscriber : SilentSubscriber<GetPermsResult>() {
        override fun onNext(result: GetPermsResult?) {
            super.onNext(result)
            setPermsLoading(false)
        }

        override fun onError(e: NetException?) {
            super.onError(e)
            setPermsLoading(false)
        }
    }
}
