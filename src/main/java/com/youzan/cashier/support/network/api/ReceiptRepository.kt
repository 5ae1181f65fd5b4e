/*
 * Fetches receipt SDK metadata and print configuration, and downloads a receipt SDK file into
 * PrinterConfigStorage.configDir. Both fetch calls read the raw body, parse it into a
 * BussinessResponse envelope with a Gson mapper and emit only its data. downloadFile subscribes on
 * its own and returns nothing. After saving the body, it hands the file to installFile, which
 * records the new path in PrinterConfigStorage and deletes the previously recorded file when the
 * two paths differ.
 */
package com.youzan.cashier.support.network.api

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.cashier.support.network.RetrofitClient
import com.youzan.cashier.support.network.response.BussinessResponse
import com.youzan.cashier.support.network.response.ConfigEntity
import com.youzan.cashier.support.network.response.JSVersionEntity
import com.youzan.cashier.support.utils.FileUtils
import com.youzan.cashier.support.utils.GsonUtils
import com.youzan.cashier.support.utils.PrinterConfigStorage
import com.youzan.cashier.support.utils.RxUtils
import okhttp3.ResponseBody
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.io.File

class ReceiptRepository {
    fun fetchJsVersion(): Observable<JSVersionEntity> {
        return RetrofitClient.createService(ReceiptService::class.java).fetchSdkLink()
            .compose(RxUtils.SchedulerTransformer()).flatMap(JsVersionMapper())
    }

    @SuppressLint("CheckResult")
    fun downloadFile(context: Context, filename: String) {
        RetrofitClient.createService(ReceiptService::class.java).downloadFile(baseUrl + filename)
            .compose(RxUtils.SchedulerTransformer()).subscribeOn(Schedulers.io())
            .subscribe({ t: ResponseBody ->
                val file = FileUtils.saveResponseToFile(
                    t,
                    PrinterConfigStorage.configDir + toFileName(
                        filename
                    )
                )
                // Runs inside the subscriber; a failed download keeps the current file and is
                // not reported to the caller.
                installFile(context, file)
            }, { Log.w("ReceiptRepository", "download receipt sdk error : ${it.message}") })
    }

    /**
     * receiptType is the only parameter. Unlike the device calls, the JSON goes in a query string
     * rather than a form body.
     */
    fun fetchConfig(receiptType: Int): Observable<ConfigEntity> {
        val params = HashMap<String, Any?>()
        params["receiptType"] = receiptType
        val json = GsonUtils.toJson(params)
        return RetrofitClient.createService(ReceiptService::class.java).getConfig(json)
            .compose(RxUtils.SchedulerTransformer()).flatMap(ConfigMapper())
    }

    /**
     * A null file from FileUtils is ignored, and the stored path stays as it was.
     */
    private fun installFile(context: Context, bundleFile: File?) {
        if (bundleFile == null) {
            return
        }
        if (bundleFile.exists()) {
            //delete old file
            val oldFile = File(
                PrinterConfigStorage.instance.loadFilePath(context)
            )
            // Deletion is skipped when the new file sits at the recorded path, since otherwise the
            // file that was just saved would be removed.
            if (!TextUtils.equals(bundleFile.absolutePath, oldFile.absolutePath)) {
                oldFile.delete()
            }
        }
        // The path is stored even when bundleFile does not exist, because the exists check only
        // guards the deletion.
        PrinterConfigStorage.instance.saveFilePath(context, bundleFile.absolutePath)
    }


    /**
     * Reads the whole body as a string and parses it with a TypeToken for the generic envelope.
     * Only data is emitted, and no other part of the envelope is examined.
     */
    private class JsVersionMapper : Func1<ResponseBody, Observable<JSVersionEntity>> {
        override fun call(responseBody: ResponseBody): Observable<JSVersionEntity> {
            val result = responseBody.string()
            val bussinessResponse: BussinessResponse<JSVersionEntity> = Gson().fromJson(
                result, object : TypeToken<BussinessResponse<JSVersionEntity?>?>() {}.type
            )
            return Observable.just(bussinessResponse.data)
        }
    }

    /**
     * Parses the body the same way as JsVersionMapper, but for the config envelope.
     */
    private class ConfigMapper : Func1<ResponseBody, Observable<ConfigEntity>> {

        override fun call(responseBody: ResponseBody): Observable<ConfigEntity> {
            val result = responseBody.string()
            val bussinessResponse: BussinessResponse<ConfigEntity> = Gson().fromJson(
                result, object : TypeToken<BussinessResponse<ConfigEntity?>?>() {}.type
            )
            return Observable.just(bussinessResponse.data)
        }
    }

    companion object {
        val defaultValue = 0
        /**
         * Joined directly to filename with no separator, so it must end with a slash.
         */
        private var baseUrl = "https://static.example/"
    }
}
