package com.youzan.mobile.zanpermissions;

/** Part of the zanpermissions stand-in: {@link ZanPermissions} under the name some callers use. */
public final class EasyPermissions extends ZanPermissions {
    private EasyPermissions() {
    }
}
