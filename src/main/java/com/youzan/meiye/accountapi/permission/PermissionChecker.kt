package com.youzan.meiye.accountapi.permission

/**
 * Runs the one of two actions that the staff's permission to [perm] in the bound shop calls for
 * (see [PermissionManager.checkPerm]; with no permissions loaded it denies and loads them).
 */
object PermissionChecker {

    @JvmStatic
    fun check(perm: String, onGranted: () -> Unit, onDenied: () -> Unit): Boolean =
            PermissionManager.checkPerm(perm, { onGranted() }, { onDenied() })
}
