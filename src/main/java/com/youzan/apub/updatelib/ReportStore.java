/*
 * Persists the pre-install package id and version, plus the most recent failed report, in the
 * "com_youzan_update_report" SharedPreferences. The two pre-install getters read prefs once and
 * then serve the value from memory. Every write uses commit(), so it reaches disk before the
 * method returns.
 */
package com.youzan.apub.updatelib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;

public class ReportStore {
    private SharedPreferences prefs;
    private final String keyPreInstallPackageId = "key_preInstallPackageId_1";
    private final String keyPreInstallVersion = "key_preInstallVersion_1";
    private final String keyRecentFailedVersionId = "recentReportFailedVersionID_1";
    private final String keyRecentFailedCode = "recentReportFailedCode_1";

    /**
     * -1 means not yet loaded. The stored default is 0, so after the first read this holds 0 or
     * the saved id.
     */
    private int cachedPackageId = -1;
    private String cachedVersion;

    public ReportStore(Application application) {
        prefs = application.getSharedPreferences("com_youzan_update_report", 0);
    }

    public int getPreInstallPackageId() {
        if (cachedPackageId == -1) {
            cachedPackageId = prefs.getInt(keyPreInstallPackageId, 0);
        }
        return cachedPackageId;
    }

    public String getPreInstallVersion() {
        // null means not yet loaded. A missing key loads as "".
        if (cachedVersion == null) {
            cachedVersion = prefs.getString(keyPreInstallVersion, "");
        }
        return cachedVersion;
    }

    @SuppressLint("ApplySharedPref")
    public void savePreInstall(int packageId, String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyPreInstallPackageId, packageId);
        editor.putString(keyPreInstallVersion, version);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public void clearPreInstall() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyPreInstallPackageId, 0);
        // Putting a null string removes the key, so a later fresh read returns "".
        editor.putString(keyPreInstallVersion, null);
        editor.commit();
    }

    public int getRecentFailedVersionId() {
        return prefs.getInt(keyRecentFailedVersionId, 0);
    }

    public int getRecentFailedCode() {
        return prefs.getInt(keyRecentFailedCode, 0);
    }

    @SuppressLint("ApplySharedPref")
    public void saveReportFailure(int failedVersionId, int failCode) {
        prefs.edit()
                .putInt(keyRecentFailedVersionId, failedVersionId)
                .putInt(keyRecentFailedCode, failCode)
                .commit();
    }
}
