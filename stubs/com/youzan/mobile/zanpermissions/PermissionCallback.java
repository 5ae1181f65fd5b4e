package com.youzan.mobile.zanpermissions;

/** Part of the zanpermissions stand-in: {@link PermissionCallbacks} under the other name callers use. */
public interface PermissionCallback extends PermissionCallbacks {
}
