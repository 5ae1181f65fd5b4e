package com.youzan.mobile.zanpermissions;

import java.util.List;

/**
 * Part of the zanpermissions stand-in (see {@link ZanPermissions}): the host hears which of the asked
 * permissions were granted and which denied.
 */
public interface PermissionCallbacks {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
