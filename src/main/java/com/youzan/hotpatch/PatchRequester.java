/*
 * Builds and sends the server calls used by the hot-patch flow: a GET for patch info, a file
 * download, and a POST for status reports. The constructor runs HttpConfig.init with the app
 * credentials before it creates the URL builder and the HTTP client.
 */
package com.youzan.hotpatch;

import com.youzan.hotpatch.http.AsyncHttpClient;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.EntryUrlBuilder;
import com.youzan.hotpatch.http.HttpConfig;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.model.ReportInfo;
import com.youzan.hotpatch.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class PatchRequester {

    private EntryUrlBuilder httpClient;
    private AsyncHttpClient httpExecutor;

    public PatchRequester(String appId, String appSecret) {
        HttpConfig.init(appId, appSecret);
        this.httpClient = new EntryUrlBuilder();
        this.httpExecutor = new AsyncHttpClient();
    }

    /**
     * buildId is the locally loaded patch version, 0 when none is loaded, and is sent as
     * patch_version. properties is the JSON form of the manager's headers map. This URL comes from
     * buildUrl, while reportStatus uses buildSignedUrl.
     */
    public void requestPatchInfo(AppInfo appInfo, int buildId, String properties, AsyncHttpClient.ResponseCallback<CommonResponse<PatchInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("app_key", appInfo.getAppKey());
        // 基础版本
        params.put("app_version", appInfo.getAppVersion());
        // 额外参数
        params.put("properties", properties);
        // 补丁版本
        params.put("patch_version", String.valueOf(buildId));
        // 设备唯一标识
        params.put("device_token", appInfo.getDeviceToken());
        String queryUrl = httpClient.buildUrl("youzan.hotpatch.patch", "get", params);
        httpExecutor.get(queryUrl, callback);
    }

    /**
     * Writes the download to dest. PatchWorker passes a temporary path and renames the file only
     * after its MD5 checks out.
     */
    public void downloadFile(String url, String dest, AsyncHttpClient.DownloadCallback callback) {
        httpExecutor.download(url, dest, callback);
    }

    /**
     * The same params map is passed to the signed URL and sent as the POST body. The message is
     * JSON-encoded, and the id, status and stage go through toString, so each of them must be
     * non-null.
     */
    public void reportStatus(ReportInfo reportInfo, AsyncHttpClient.ResponseCallback<CommonResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device_token", reportInfo.getDeviceToken());
        params.put("patch_id", reportInfo.getPatchId().toString());
        params.put("patch_status", reportInfo.getPatchStatus().toString());
        params.put("message", JsonUtils.toJsonString(reportInfo.getMessage()));
        params.put("device_type", reportInfo.getDeviceType());
        params.put("system_version", reportInfo.getSystemVersion());
        params.put("patch_stage", reportInfo.getPatchStage().toString());
        params.put("app_key", reportInfo.getAppKey());
        params.put("app_version", reportInfo.getAppVersion());
        params.put("sdk_version", reportInfo.getSdkVersion());
        final String url = httpClient.buildSignedUrl("youzan.hotpatch.patch.status", "report", params);
        httpExecutor.post(url, params, callback);
    }
}
