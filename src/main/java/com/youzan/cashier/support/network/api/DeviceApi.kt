/*
 * Builds requests for registering a device and for printing a receipt. Each call packs its
 * arguments into a map, turns the map into one JSON string with GsonUtils.toJson and sends it
 * through a DeviceService obtained from RetrofitClient.createService. The returned Observable is
 * composed with RxUtils.SchedulerTransformer.
 */
package com.youzan.cashier.support.network.api

import com.youzan.cashier.support.network.RetrofitClient
import com.youzan.cashier.support.network.response.DeviceResponse
import com.youzan.cashier.support.utils.GsonUtils
import com.youzan.cashier.support.utils.RxUtils
import rx.Observable

object DeviceApi {

    fun addDevice(deviceName: String, deviceNo: String, deviceKey: String, deviceType: Int
    ): Observable<DeviceResponse> {
        // The map is typed Any?, so the Int arguments stay JSON numbers. The keys are the field
        // names the endpoint reads.
        val params = HashMap<String, Any?>()
        params["deviceName"] = deviceName
        params["deviceNo"] = deviceNo
        params["deviceKey"] = deviceKey
        params["deviceType"] = deviceType
        val json = GsonUtils.toJson(params)
        return RetrofitClient.createService(DeviceService::class.java)
            .addDevice(json).compose(RxUtils.SchedulerTransformer())

    }

    /**
     * Uses the same single-JSON-string pattern as addDevice. copies and cloudPrinterType are
     * passed through without any range check.
     */
    fun printReceipt(deviceId: String, printContent: String, copies: Int, cloudPrinterType: Int
    ): Observable<DeviceResponse> {
        val params = HashMap<String, Any?>()
        params["deviceId"] = deviceId
        params["printContent"] = printContent
        params["copies"] = copies
        params["cloudPrinterType"] = cloudPrinterType
        val json = GsonUtils.toJson(params)
        return RetrofitClient.createService(DeviceService::class.java)
            .printReceipt(json).compose(RxUtils.SchedulerTransformer())
    }
}
