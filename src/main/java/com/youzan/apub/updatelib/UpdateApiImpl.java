/*
 * Implements UpdateApi on top of HttpExecutor. Each call copies the request's getters into a
 * parameter map under snake_case names and builds a request for "youzan.hotfix.versioninfo" with
 * the action "get" or "report". The reply is decoded through a Gson TypeToken into
 * CarmenResponse<BizResponse<...>>. Construction calls HttpConfig.init with the key and secret, so
 * an instance must exist before any request is made. Download only forwards events from
 * HttpExecutor to the caller's callback.
 */
package com.youzan.apub.updatelib;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.CarmenResponse;
import com.youzan.apub.updatelib.http.HttpConfig;
import com.youzan.apub.updatelib.http.HttpExecutor;
import com.youzan.apub.updatelib.http.RequestFactory;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.ReportRequest;
import com.youzan.apub.updatelib.model.VersionInfo;

import java.io.File;
import java.util.HashMap;

/**
 * Apub 接口能力实现
 */
public class UpdateApiImpl implements UpdateApi {

    /**
     * UpdateApi 构造函数
     *
     * @param appKey    Apub AppKey
     * @param appSecret Apub App Secret
     */
    public UpdateApiImpl(String appKey, String appSecret) {
        // Configuration is set through a static init rather than stored on this instance, so the
        // last constructed instance's key and secret apply.
        HttpConfig.init(appKey, appSecret);
    }

    @Override
    @NonNull
    public Response<BizResponse<VersionInfo>> checkVersion(CheckVersionRequest request) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("app_key", request.getApubKey());
        param.put("bundle_id", request.getBundleId());
        param.put("app_version", request.getAppVersion());
        param.put("device_token", request.getDeviceToken());
        param.put("properties", request.getProperties());

        // The anonymous TypeToken subclass keeps the full nested generic type at runtime, which
        // Gson needs to build VersionInfo inside BizResponse inside CarmenResponse.
        return HttpExecutor.execute(RequestFactory.create("youzan.hotfix.versioninfo", "get", param),
                new TypeToken<CarmenResponse<BizResponse<VersionInfo>>>() {
                }.getType());
    }

    @Override
    @NonNull
    public Response<BizResponse<Boolean>> reportStatus(ReportRequest request) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("package_id", request.getPackageId());
        param.put("device_token", request.getDeviceToken());
        param.put("package_report_status", request.getPackageReportStatus());
        param.put("device_type", request.getDeviceType());
        param.put("system_version", request.getSystemVersion());
        param.put("message", request.getMessage());
        param.put("sdk_version", request.getSdkVersion());

        // The same map is given both to createReport and to executeWithParams.
        return HttpExecutor.executeWithParams(RequestFactory.createReport("youzan.hotfix.versioninfo", "report", param),
                param, new TypeToken<CarmenResponse<BizResponse<Boolean>>>() {
                }.getType());
    }

    @Override
    public void download(String url, File target, final DownloadCallback callback) {
        // Wraps the caller's callback and passes each progress, completion and failure event
        // through unchanged.
        HttpExecutor.download(url, target, new DownloadCallback() {
            @Override
            public void onProgress(long total, long downloaded) {
                callback.onProgress(total, downloaded);
            }

            @Override
            public void onDownloaded(File file) {
                callback.onDownloaded(file);
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.onFailed(throwable);
            }
        });
    }
}
