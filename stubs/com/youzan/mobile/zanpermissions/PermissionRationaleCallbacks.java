package com.youzan.mobile.zanpermissions;

/**
 * Part of the zanpermissions stand-in (see {@link ZanPermissions}): the buttons of its dialogs.
 * The positive button calls every positive method and the negative button every negative one; a
 * caller overrides the ones it uses.
 */
public interface PermissionRationaleCallbacks {
    default void onConfirm() {
    }

    default void onPositive() {
    }

    default void onPositiveClick() {
    }

    default void onRationaleAccepted() {
    }

    default void onSettingClick() {
    }

    default void onCancel() {
    }

    default void onNegative() {
    }

    default void onNegativeClick() {
    }

    default void onRationaleDenied() {
    }

    default void onCancelClick() {
    }
}
