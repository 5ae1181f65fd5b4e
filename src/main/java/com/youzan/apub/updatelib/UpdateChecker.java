/*
 * Builds a version-check request from the host configuration, calls the API, and turns the outcome
 * into broadcasts. A transport error or a server error_response is sent as an exception. Returned
 * data is sent as a success with the package details, and a reply without data is sent as
 * complete. For a foreground check, an UpdateListener is registered first so the result can show a
 * notifier. A control value of 1 also sets up AutoPrompt with the returned version.
 */
package com.youzan.apub.updatelib;

import android.support.annotation.NonNull;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.CarmenResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.VersionInfo;
import com.youzan.apub.updatelib.util.PropertyUtils;

/**
 * Updater 检查更新
 */
public class UpdateChecker {
    private UpdateApi fetcher;
    private UpdateConfig host;

    /**
     * 检查更新
     *
     * @param host    Hotfix Host
     * @param fetcher 接口实现
     */
    UpdateChecker(@NonNull UpdateConfig host, @NonNull UpdateApi fetcher) {
        this.host = host;
        this.fetcher = fetcher;
    }

    /**
     * 检查更新
     *
     * @param isBackground 后台检查，True 后台检查
     */
    public void checkUpdate(boolean isBackground) {
        if (!isBackground) {
            // The listener must be registered before the request runs, so it is in place when the
            // result broadcast is sent.
            BroadcastManager.getInstance().registerCheckReceiver(host.getApplication(),
                    new UpdateListener(host), "sdk_checkresult_tag");
        }
        // checkVersion returns its result directly, so this call runs the request on the calling
        // thread.
        requestAndNotify();
    }

    /**
     * 检查更新并通知
     */
    private void requestAndNotify() {
        CheckVersionRequest request = new CheckVersionRequest()
                .setBundleId(host.getPackageName())
                .setAppVersion(host.getChannel())
                .setApubKey(host.getAppId())
                .setDeviceToken(host.getDeviceToken().toString())
                .setProperties(PropertyUtils.PropertyEncoder.encode(host.getParams()));
        Response<BizResponse<VersionInfo>> response = fetcher.checkVersion(request);
        if (response.getError() != null) {
            BroadcastManager.getInstance().sendException(host.getApplication(), response.getError());
        } else {
            // With no transport error, the success response is used without a null check.
            CarmenResponse<BizResponse<VersionInfo>> carmenResponse = response.getSuccessResponse();
            if (carmenResponse.error_response != null) {
                // For example, an error code of 40001 is broadcast as "请求错误:40001".
                Throwable throwable = new Throwable("请求错误:" + carmenResponse.error_response.code);
                BroadcastManager.getInstance().sendException(host.getApplication(), throwable);
                return;
            }
            BizResponse<VersionInfo> resp = carmenResponse.response;
            if ((resp != null) && (resp.data != null)) {
                VersionInfo versionInfo = resp.data;
                BroadcastManager.getInstance().sendSuccess(host.getApplication(),
                        versionInfo.getPackageId(), versionInfo.getDescription(),
                        versionInfo.getFileUrl(), versionInfo.getVersion(), versionInfo.getUpdateType());
                if (versionInfo.getControl() == 1) {
                    AutoPrompt.getInstance().setup(host, versionInfo);
                }
            } else {
                // A response with no body or no data is treated as "no update" and sent as
                // complete.
                BroadcastManager.getInstance().sendComplete(host.getApplication());
            }
        }
    }
}
