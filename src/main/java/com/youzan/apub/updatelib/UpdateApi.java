package com.youzan.apub.updatelib;

import android.support.annotation.NonNull;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.ReportRequest;
import com.youzan.apub.updatelib.model.VersionInfo;

import java.io.File;

/**
 * Apub 接口能力
 *
 */
public interface UpdateApi {
    /**
     * 检查版本更新
     *
     * @param request Apub 检查版本更新请求
     * @return 检查更新结果
     */
    @NonNull
    Response<BizResponse<VersionInfo>> checkVersion(CheckVersionRequest request);

    /**
     * 上报更新状态
     *
     * @param request Apub 上报更新状态请求
     * @return 上报结果
     */
    Response<BizResponse<Boolean>> reportStatus(ReportRequest request);

    /**
     * 下载文件
     *
     * @param url      下载地址
     * @param target   下载文件
     * @param callback 下载回调
     */
    void download(String url, File target, DownloadCallback callback);

}
