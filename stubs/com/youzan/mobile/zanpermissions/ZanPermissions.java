/*
 * Handles runtime-permission requests for an Activity or either kind of Fragment. When the host's
 * activity already holds every permission, requestPermissions goes straight to
 * onRequestPermissionsResult with all granted; otherwise it may show a rationale dialog before
 * asking the system through the host. onRequestPermissionsResult splits the results into granted
 * and denied and notifies each PermissionCallbacks receiver. Only when nothing is denied does it
 * run the matching no-argument @AfterPermissionGranted methods up the class chain. A permission
 * counts as permanently denied when it is missing and no rationale is advised, and every show or
 * check dialog method delegates to showPermissionSettingsDialog.
 */
package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Youzan's runtime-permission library (com.youzan.mobile.zanpermissions), which can't be
 * had here: checks and requests Android runtime permissions for an Activity or a (support or
 * platform) Fragment, hands the result to the host's {@link PermissionCallbacks} and runs its
 * {@link AfterPermissionGranted} methods once all asked permissions are granted, and shows the
 * rationale and "go to settings" dialogs.
 */
public class ZanPermissions {

    protected ZanPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null) return false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Object host, int requestCode, String... perms) {
        requestPermissions(host, null, android.R.string.ok, android.R.string.cancel, requestCode, perms);
    }

    public static void requestPermissions(Object host, String rationale, int requestCode, String... perms) {
        requestPermissions(host, rationale, android.R.string.ok, android.R.string.cancel, requestCode, perms);
    }

    /**
     * Asks for the permissions the host lacks. When all are held the host hears of it at once; when
     * the system advises a rationale and one is given, it is shown first and "cancel" counts as denied.
     */
    public static void requestPermissions(final Object host, String rationale, int positiveRes, int negativeRes,
                                          final int requestCode, final String... perms) {
        Activity activity = activityOf(host);
        if (hasPermissions(activity, perms)) {
            int[] granted = new int[perms.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, perms, granted, host);
            return;
        }
        if (!TextUtils.isEmpty(rationale) && shouldShowRationale(host, Arrays.asList(perms))) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            askSystem(host, requestCode, perms);
                        }
                    })
                    .setNegativeButton(negativeRes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (host instanceof PermissionCallbacks) {
                                ((PermissionCallbacks) host).onPermissionsDenied(requestCode, new ArrayList<>(Arrays.asList(perms)));
                            }
                        }
                    })
                    .show();
            return;
        }
        askSystem(host, requestCode, perms);
    }

    private static void askSystem(Object host, int requestCode, String[] perms) {
        if (host instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) host).requestPermissions(perms, requestCode);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions(activityOf(host), perms, requestCode);
        }
    }

    /**
     * Splits the result into granted and denied permissions for each receiver that is a
     * {@link PermissionCallbacks}; when all are granted, runs each receiver's
     * {@code @AfterPermissionGranted(requestCode)} methods.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        throw new RuntimeException("@AfterPermissionGranted " + method, e);
                    }
                }
            }
        }
    }

    /** Denied with "don't ask again": the system advises no rationale for it any more. */
    public static boolean permissionPermanentlyDenied(Object host, String perm) {
        return !hasPermissions(activityOf(host), perm) && !shouldShowRationale(host, Arrays.asList(perm));
    }

    public static boolean somePermissionPermanentlyDenied(Object host, List<String> perms) {
        if (perms == null) return false;
        for (String perm : perms) {
            if (permissionPermanentlyDenied(host, perm)) return true;
        }
        return false;
    }

    private static boolean shouldShowRationale(Object host, List<String> perms) {
        for (String perm : perms) {
            boolean show;
            if (host instanceof android.support.v4.app.Fragment) {
                show = ((android.support.v4.app.Fragment) host).shouldShowRequestPermissionRationale(perm);
            } else if (host instanceof android.app.Fragment) {
                show = ((android.app.Fragment) host).shouldShowRequestPermissionRationale(perm);
            } else {
                show = ActivityCompat.shouldShowRequestPermissionRationale(activityOf(host), perm);
            }
            if (show) return true;
        }
        return false;
    }

    /**
     * When some of the denied permissions are denied for good, shows the rationale with a button to
     * the app's settings and returns true; otherwise shows nothing and returns false. With no callback
     * the positive button opens the app's settings page; with one, the callback decides.
     */
    public static boolean showPermissionSettingsDialog(Object host, String rationale, int positiveRes, int negativeRes,
                                                       List<String> perms, final PermissionRationaleCallbacks callback) {
        if (!somePermissionPermanentlyDenied(host, perms)) {
            return false;
        }
        final Activity activity = activityOf(host);
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback == null) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        } else {
                            callback.onConfirm();
                            callback.onPositive();
                            callback.onPositiveClick();
                            callback.onRationaleAccepted();
                            callback.onSettingClick();
                        }
                    }
                })
                .setNegativeButton(negativeRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                            callback.onNegative();
                            callback.onNegativeClick();
                            callback.onRationaleDenied();
                            callback.onCancelClick();
                        }
                    }
                })
                .show();
        return true;
    }

    public static boolean showPermissionSettingDialog(Object host, String rationale, int positiveRes, int negativeRes,
                                                      List<String> perms, PermissionRationaleCallbacks callback) {
        return showPermissionSettingsDialog(host, rationale, positiveRes, negativeRes, perms, callback);
    }

    public static boolean showDeniedSettingsDialog(Object host, String rationale, int positiveRes, int negativeRes,
                                                   List<String> perms, PermissionRationaleCallbacks callback) {
        return showPermissionSettingsDialog(host, rationale, positiveRes, negativeRes, perms, callback);
    }

    public static boolean showDeniedDialog(Object host, String rationale, int positiveRes, int negativeRes,
                                           List<String> perms, PermissionRationaleCallbacks callback) {
        return showPermissionSettingsDialog(host, rationale, positiveRes, negativeRes, perms, callback);
    }

    public static boolean showDeniedRationale(Object host, String rationale, int positiveRes, int negativeRes,
                                              List<String> perms, PermissionRationaleCallbacks callback) {
        return showPermissionSettingsDialog(host, rationale, positiveRes, negativeRes, perms, callback);
    }

    public static boolean showPermissionDeniedDialog(Object host, String rationale, int positiveRes, int negativeRes,
                                                     List<String> perms, PermissionRationaleCallbacks callback) {
        return showPermissionSettingsDialog(host, rationale, positiveRes, negativeRes, perms, callback);
    }

    public static boolean checkDeniedPermissionsNeverAskAgain(Object host, String rationale, int positiveRes,
                                                              int negativeRes, List<String> perms,
                                                              PermissionRationaleCallbacks callback) {
        return showPermissionSettingsDialog(host, rationale, positiveRes, negativeRes, perms, callback);
    }

    public static boolean checkPermanentlyDenied(Object host, String rationale, int positiveRes, int negativeRes,
                                                 List<String> perms, PermissionRationaleCallbacks callback) {
        return showPermissionSettingsDialog(host, rationale, positiveRes, negativeRes, perms, callback);
    }

    private static Activity activityOf(Object host) {
        if (host instanceof Activity) return (Activity) host;
        if (host instanceof android.support.v4.app.Fragment) return ((android.support.v4.app.Fragment) host).getActivity();
        if (host instanceof android.app.Fragment) return ((android.app.Fragment) host).getActivity();
        throw new IllegalArgumentException("Not an Activity or Fragment: " + host);
    }
}
