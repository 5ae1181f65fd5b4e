/*
 * Drives a printer with the 58-width paper type through a remote device API rather than a local
 * connection. createTask registers the device number and key with the service and stores the
 * outcome in a connection flag, which isSupported and checkStatus read and reset clears. send then
 * posts each byte payload as URL-encoded text addressed by the device number.
 */
package com.youzan.cashier.support.oem.ym

import com.youzan.cashier.support.core.AbsPrinter
import com.youzan.cashier.support.core.IPrinter
import com.youzan.cashier.support.core.PrintSender
import com.youzan.cashier.support.core.PrintStyle
import com.youzan.cashier.support.core.PrintTask
import com.youzan.cashier.support.model.PrintItem
import com.youzan.cashier.support.network.api.DeviceApi
import com.youzan.cashier.support.network.response.DeviceResponse
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import java.net.URLEncoder

class YMYPrinter(private val deviceNo: String, private val deviceKey: String, private val deviceName: String? = null) : AbsPrinter(IPrinter.PagerType.PAGER_WIDTH_58), PrintSender, PrintTask {

    /**
     * Connection flag read by isSupported and checkStatus; it becomes true only after a successful
     * registration in createTask, and false after a failed response, any error, or reset.
     */
    private var isConnected = false

    override fun isSupported(): Boolean {
        return isConnected
    }

    override fun checkStatus(): Observable<Int> {
        // Emits 0 when connected and 1 otherwise, with the flag read when checkStatus is called
        // rather than at subscription.
        return Observable.just(if (isConnected) 0 else 1)
    }

    override fun createTask(): Observable<*> {
        // Falls back to the fixed model name from getDeviceName when no device name was passed to
        // the constructor.
        return DeviceApi.addDevice(deviceName ?: getDeviceName(), deviceNo, deviceKey, 30)
                .flatMap(Func1<DeviceResponse, Observable<*>> { deviceResponse ->
                    if (deviceResponse != null && deviceResponse.success) {
                        isConnected = true
                        Observable.just(0)
                    } else {
                        isConnected = false
                        // A null or unsuccessful response becomes an error, so subscribers take
                        // the same path as a transport failure.
                        Observable.error<Int>(Exception("connect failed"))
                    }
                })
                .doOnError(Action1<Throwable> { isConnected = false })
    }

    override fun reset() {
        isConnected = false
    }

    override fun beginPrint() {

    }

    override fun printItem(printStyle: PrintStyle?, printItem: PrintItem?) {

    }

    override fun endPrint() {

    }

    override fun getAddress(): String {
        return deviceNo
    }

    override fun getDeviceName(): String {
        return "MCP-58"
    }

    override fun send(bytes: ByteArray): Observable<Any> {
        // The bytes are decoded as UTF-8 text and then URL-encoded as UTF-8, so any byte sequence
        // that is not valid UTF-8 is replaced during decoding and does not reach the service
        // unchanged.
        return DeviceApi.printReceipt(getAddress(), URLEncoder.encode(String(bytes), "UTF-8"), 1, 30).map(NullResponseMapper)
    }

    /**
     * Discards the response body, so send emits only null; a failed upload shows up solely as an
     * Observable error.
     */
    private object NullResponseMapper : Func1<DeviceResponse, Void?> {
        override fun call(response: DeviceResponse?): Void? = null
    }
}
