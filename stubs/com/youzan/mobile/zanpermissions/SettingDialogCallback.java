package com.youzan.mobile.zanpermissions;

/** Part of the zanpermissions stand-in: {@link PermissionRationaleCallbacks} under the name some callers use. */
public interface SettingDialogCallback extends PermissionRationaleCallbacks {
}
