/*
 * Keeps, in one private preferences file, a record for each stage (downloaded, applied, loaded)
 * holding patch id, patch version and app version, under keys built from the stage name. init must
 * run before getInstance, which otherwise returns null. Ids and versions that were never saved
 * read as 0, and an unsaved applied app version reads as null.
 */
package com.youzan.hotpatch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The patches this install went through, each for the app version it was made for: the one
 * downloaded (handed to Tinker), the one applied (Tinker made it ready for the next start) and the
 * one loaded (running).
 */
public class PatchPrefs {
    private static PatchPrefs instance;

    private final SharedPreferences prefs;
    private final Context context;

    private PatchPrefs(Context context) {
        // Holding the application context lets the singleton outlive any screen.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("youzan_hotpatch", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Later calls keep the first instance, whatever context they pass.
        if (instance == null) {
            instance = new PatchPrefs(context);
        }
    }

    public static PatchPrefs getInstance() {
        return instance;
    }

    /**
     * Keys are the kind plus a suffix. For example, kind "applied" writes applied_patch_id,
     * applied_patch_version and applied_app_version in one edit. apply writes to disk in the
     * background.
     */
    private void save(String kind, int patchId, int patchVersion, String appVersion) {
        prefs.edit()
                .putInt(kind + "_patch_id", patchId)
                .putInt(kind + "_patch_version", patchVersion)
                .putString(kind + "_app_version", appVersion)
                .apply();
    }

    public void saveDownloadedPatch(int patchId, int patchVersion, String appVersion) {
        save("downloaded", patchId, patchVersion, appVersion);
    }

    public void saveAppliedPatch(int patchId, int patchVersion, String appVersion) {
        save("applied", patchId, patchVersion, appVersion);
    }

    public void saveLoadedPatch(int patchId, int patchVersion, String appVersion) {
        save("loaded", patchId, patchVersion, appVersion);
    }

    public int getDownloadedPatchId() {
        // A value of 0 means no download has been recorded.
        return prefs.getInt("downloaded_patch_id", 0);
    }

    public int getDownloadedPatchVersion() {
        return prefs.getInt("downloaded_patch_version", 0);
    }

    public int getAppliedPatchId() {
        return prefs.getInt("applied_patch_id", 0);
    }

    public int getAppliedPatchVersion() {
        return prefs.getInt("applied_patch_version", 0);
    }

    public String getAppliedAppVersion() {
        return prefs.getString("applied_app_version", null);
    }

    public int getLoadedPatchVersion() {
        return prefs.getInt("loaded_patch_version", 0);
    }

    /**
     * Comes from DeviceIdUtils, so it is the same per-install UUID, given as text.
     */
    public String getDeviceToken() {
        return DeviceIdUtils.getDeviceId(context).toString();
    }
}
