/*
 * Uploads a record pointing to an app log. uploadLog puts the platform, account, current time,
 * package name and log location into a map and serializes it to JSON. That JSON is posted as the
 * single form field of AppLogApi, and ResponseTransformer is applied to the reply.
 */
package com.youzan.meiye.base.applog

import com.youzan.meiye.base.network.ApiFactory
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.base.utils.JsonUtil
import rx.Observable

class AppLogUploader {
    private val service = ApiFactory.create(AppLogApi::class.java, "https://gateway.example/api/gw/")

    /**
     * 上传app运行日志
     *
     * @param packageName 包名
     * @param account     账号
     * @param logUrl      日志地址
     */
    fun uploadLog(packageName: String, account: String, logUrl: String) : Observable<Any> {
        val jsonMap = HashMap<String, Any>()
        jsonMap["platform"] = "Android"
        jsonMap["phone"] = account
        jsonMap["timestamp"] = System.currentTimeMillis()
        jsonMap["packageName"] = packageName
        jsonMap["url"] = logUrl
        val json = JsonUtil.toJson(jsonMap)
        return service.uploadAppLog(json)
            .compose(ResponseTransformer())
    }
}
