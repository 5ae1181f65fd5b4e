/*
 * Builds a ReportInfo for one patch stage and hands it to PatchRequester with a callback. report
 * fills in the app's own device token, while reportLoad takes the token from the caller. The
 * outcome goes as an ordered detail map of code, message and patch version. The device fields are
 * read from Build at each call. A failed send is only logged, and nothing retries it.
 */
package com.youzan.hotpatch.report;

import android.content.Context;
import android.os.Build;

import com.youzan.hotpatch.PatchRequester;
import com.youzan.hotpatch.http.AsyncHttpClient;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.log.Logger;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.ReportInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the patch service how a patch went at each stage: 1 downloaded, 2 applied, 3 loaded.
 */
public class PatchStatusReporter {
    /**
     * Sent as sdkVersion in every report.
     */
    private static final String SDK_VERSION = "1.0.0";

    private final AppInfo appInfo;
    private final PatchRequester requester;

    public PatchStatusReporter(Context context, AppInfo appInfo, PatchRequester requester) {
        this.appInfo = appInfo;
        this.requester = requester;
    }

    public void report(int patchId, int stage, boolean success, int code, String message, int patchVersion) {
        reportLoad(patchId, stage, success, code, message, patchVersion, appInfo.getDeviceToken());
    }

    public void reportLoad(int patchId, int stage, boolean success, int code, String message, int patchVersion, String deviceToken) {
        // LinkedHashMap keeps insertion order, so the detail iterates as code, msg, patch_version.
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("code", code);
        detail.put("msg", message);
        detail.put("patch_version", patchVersion);
        // deviceType joins brand and model with a colon: brand X and model Y give "X:Y".
        ReportInfo info = new ReportInfo(deviceToken, patchId, stage, success, detail,
                Build.BRAND + ":" + Build.MODEL, String.valueOf(Build.VERSION.SDK_INT),
                appInfo.getAppKey(), appInfo.getAppVersion(), SDK_VERSION);
        requester.reportStatus(info, new AsyncHttpClient.ResponseCallback<CommonResponse>() {
            @Override
            public <M> void onSuccess(M result) {
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.error("PatchStatusReporter", "report failed: " + error.getMessage());
            }
        });
    }
}
