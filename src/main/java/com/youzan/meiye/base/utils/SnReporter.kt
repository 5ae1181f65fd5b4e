package com.youzan.meiye.base.utils

import android.content.Context
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.network.ApiFactory
import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.mobile.zanlog.ZanLog
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

/**
 * Tells the back end which device (by its serial number) the app runs on: right after the start,
 * and again with the signed-in account, shop and store. A report equal to the last one that went
 * through is not sent again unless forced; a failed report is only logged.
 */
object SnReporter {

    private const val PREFS = "meiye_device_sn"
    private const val KEY_LAST_REPORT = "last_report"
    private const val KEY_SN = "reported_sn"

    interface SnReportApi {
        @FormUrlEncoded
        @POST("mei/device/sn/report")
        fun report(@Field("json") json: String): Observable<PlainResponse<Any>>
    }

    /** Reports the serial number alone, and keeps it for the reports with the account. */
    @JvmStatic
    fun report(sn: String?) {
        // The serial number is kept even when null or empty, and then send skips the report.
        prefs().edit().putString(KEY_SN, sn).apply()
        // linkedMapOf keeps the key order fixed, so equal reports give identical JSON for the
        // comparison against the last one.
        send(linkedMapOf("sn" to sn), false)
    }

    /** A report of the stored serial number together with the account, shop (kdtId) and store (deptId). */
    fun with(account: String?, kdtId: String?, deptId: String?): Report = Report(account, kdtId, deptId)

    /**
     * Reports are made only through with(); the serial number is read when report runs, not when
     * the Report is created.
     */
    class Report internal constructor(private val account: String?, private val kdtId: String?, private val deptId: String?) {
        fun report(force: Boolean) {
            // Null fields are left out of the JSON, so a report without an account equals the
            // plain serial-number report.
            send(linkedMapOf("sn" to prefs().getString(KEY_SN, null), "account" to account, "kdtId" to kdtId, "deptId" to deptId), force)
        }
    }

    private fun send(params: Map<String, String?>, force: Boolean) {
        // Without a serial number there is nothing to report, even when forced.
        if (params["sn"].isNullOrEmpty()) {
            return
        }
        val json = JsonUtil.toJson(params)
        val prefs = prefs()
        // The comparison covers the whole JSON, so any change of account, shop or store goes out
        // again.
        if (!force && json == prefs.getString(KEY_LAST_REPORT, null)) {
            return
        }
        ApiFactory.create(SnReportApi::class.java)
                .report(json)
                .compose(ResponseTransformer<PlainResponse<Any>, Any>())
                .subscribe({
                    // Stored only on success, so a failed report is tried again by the next
                    // identical call.
                    prefs.edit().putString(KEY_LAST_REPORT, json).apply()
                }, { e ->
                    ZanLog.w("SnReporter", "sn report failed: %s", e.message)
                })
    }

    private fun prefs() = AppHolder.getInstance().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
