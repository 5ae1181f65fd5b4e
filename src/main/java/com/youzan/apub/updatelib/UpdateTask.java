/*
 * Reports install, download-failure and cancel outcomes to the update service and records them in
 * a ReportStore built on the application. installApk saves the pending package through
 * saveVersion, and on the next setup finishUpdate can report it as a success. The record is
 * cleared only when that report is accepted. Failure and cancel reports are sent once per package
 * and code: after an accepted report the pair is stored, and a repeat with the same pair returns
 * true without a request.
 */
package com.youzan.apub.updatelib;

import android.os.Build;
import android.text.TextUtils;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.ReportMsg;
import com.youzan.apub.updatelib.model.ReportRequest;
import com.youzan.apub.updatelib.util.ApkFileUtils;
import com.youzan.apub.updatelib.util.FileUtils;
import com.youzan.apub.updatelib.util.json.JsonUtils;

/**
 * UpdateTask
 * 在SDK初始化阶段检查安装状态，并上报安装结果.
 */

public class UpdateTask {

    private UpdateApi client;
    private UpdateConfig config;
    private ReportStore state;

    UpdateTask(UpdateApi client, UpdateConfig config) {
        this.client = client;
        this.config = config;

        this.state = new ReportStore(config.getApplication());
    }

    public void finishUpdate() {
        String version = state.getPreInstallVersion();
        if (!TextUtils.isEmpty(version) && version.equals(config.getChannel())) { // 有更新保存结果
            int packageId = state.getPreInstallPackageId();
            if (packageId != 0) {
                String apkPath = ApkFileUtils.getApkPath(config.getApplication(), version);
                if (apkPath != null) {
                    FileUtils.deleteFile(apkPath);
                }

                // 请求安装结果上报单
                boolean reported = report(packageId, 1, 1, "更新成功");

                // 上报安装结果成功，清除记录
                if (reported) {
                    // Left in place when the report fails, so the next setup's finishUpdate tries
                    // again.
                    state.clearPreInstall();
                }
            }
        }
    }

    public void saveVersion(int packageId, String version){
        state.savePreInstall(packageId, version);
    }

    public void reportFailure(int packageId, Throwable e) {
        if (report(packageId, 0, 3, String.format("下载失败。%s", e.getMessage()))) {
            state.saveReportFailure(packageId, 3);
        }
    }

    public void reportCancel(int packageId) {
        if (report(packageId, 0, 2, "用户取消更新")) {
            state.saveReportFailure(packageId, 2);
        }
    }

    /**
     * 上报下载结果
     *
     * @param packageId 发布包Id
     * @param msgData   上报状态（1 成功，0 失败）
     * @param errorCode 错误码
     * @param msg       上报详细信息
     * @return 上报成功或此前已上报过时返回true
     */
    private boolean report(int packageId, final int msgData, final int errorCode, final String msg) {
        final boolean[] ret = {true};
        // Only the single stored pair is compared. Example: reportCancel(42) sends a request and
        // stores (42, 2); a second reportCancel(42) returns true with no request.
        if (matchesState(packageId, errorCode)) {
            return ret[0];
        }

        ReportMsg msgBody = new ReportMsg(errorCode, msg);
        ReportRequest request = buildRequest(packageId, msgData, JsonUtils.toJson(msgBody));
        Response<BizResponse<Boolean>> response = client.reportStatus(request);
        // Both a transport error and an error_response in the body count as not reported.
        if (response.getError() != null) {
            ret[0] = false;
        } else {
            BizResponse<Boolean> body = response.getSuccessResponse();
            if (body.error_response != null)
                ret[0] = false;
        }
        return ret[0];
    }

    private boolean matchesState(int packageId, int errorCode) {
        int failedVersionId = state.getRecentFailedVersionId();
        int failedCode = state.getRecentFailedCode();
        if (failedVersionId == packageId && failedCode == errorCode) {
            return true;
        }

        return false;
    }

    private ReportRequest buildRequest(int packageId, int status, String msg) {
        // deviceType joins Build.BRAND and Build.MODEL with a colon, and the device token is sent
        // as the UUID's string form.
        return new ReportRequest()
                .setPackageId(packageId)
                .setDeviceToken(config.getDeviceToken().toString())
                .setPackageReportStatus(status)
                .setDeviceType(Build.BRAND + ":" + Build.MODEL)
                .setSystemVersion(Build.VERSION.SDK_INT)
                .setMessage(msg)
                .setSdkVersion("1.0.4");
    }
}
