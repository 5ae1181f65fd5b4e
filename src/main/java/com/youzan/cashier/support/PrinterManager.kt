package com.youzan.cashier.support

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.util.Log
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.youzan.cashier.support.model.Section
import com.youzan.cashier.support.network.api.ReceiptRepository
import com.youzan.cashier.support.network.api.toFileName
import com.youzan.cashier.support.network.response.ConfigEntity
import com.youzan.cashier.support.network.response.JSVersionEntity
import com.youzan.cashier.support.utils.FileUtil
import com.youzan.cashier.support.utils.PrinterConfigStorage
import com.youzan.cashier.support.utils.PrintJsonParser
import com.youzan.cashier.support.utils.QrCodeUtils
import com.youzan.cashier.support.utils.parseJson
import java.io.File
import kotlin.LazyThreadSafetyMode

class PrinterManager private constructor() {

    /**
     * This repository supplies the engine version lookup, the remote print config and the script
     * download used by the update methods below.
     */
    val networkService = ReceiptRepository()

    /**
     * The runtime is created on demand by executeJs or ahead of time by initJsEngineOnIdle; after
     * releaseJsRuntime sets it to null, the next render creates a fresh one.
     */
    private var jsRuntime: V8? = null

    /**
     * The value stays at 1 until updatePrintConfig receives a config, which overwrites it with
     * whatever printQuantity the server sent.
     */
    private var printQuantity = 1

    // Caches file contents and QR code images, keyed by path or link
    private val fileCache = HashMap<String, String>()

    companion object {
        // The instance is created lazily on first access, and the synchronized mode ensures
        // concurrent first callers get the same object.
        val instance: PrinterManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PrinterManager() }

        /** The app's way in: the receipt engine and the print settings. */
        val networkService: PrinterManager
            get() = instance
    }

    fun setJsRuntime(jsRuntime: V8?) {
        this.jsRuntime = jsRuntime
    }

    fun getPrintQuantity(): Int {
        return printQuantity
    }

    fun updatePrintQuantity(times: Int) {
        printQuantity = times
    }

    /**
     * The lookup runs on the io scheduler, and the download starts only when the link's derived
     * file name is absent from the stored engine path. If the stored path already contains that
     * name, the engine is treated as current and nothing is fetched.
     */
    fun updateReceiptSdk(context: Context) {
        networkService.fetchJsVersion().subscribeOn(rx.schedulers.Schedulers.io()).subscribe({ jsVersionEntity: JSVersionEntity? ->
            run {
                if (jsVersionEntity != null && !jsVersionEntity.receiptSdkLink.isNullOrEmpty()
                        && !PrinterConfigStorage.instance.loadFilePath(context).contains(
                        toFileName(jsVersionEntity.receiptSdkLink!!))) {
                    networkService.downloadFile(context, jsVersionEntity.receiptSdkLink!!)
                }
            }
        }, { Log.w("PrintManager", "fetch receipt sdk link error : ${it.message}") })
    }

    /**
     * Whenever a config arrives, the print quantity is applied, even when printConfig is empty.
     * When the text is non-empty it is written to the config file, and the cached copy is evicted
     * so the next readConfigFile rereads the file instead of serving stale text.
     */
    fun updatePrintConfig() {
        networkService.fetchConfig(
                ReceiptRepository.defaultValue).subscribeOn(rx.schedulers.Schedulers.io()).subscribe({ configEntity: ConfigEntity? ->
            run {
                if (configEntity != null) {
                    updatePrintQuantity(configEntity.printQuantity)
                    if (!TextUtils.isEmpty(configEntity.printConfig)) {
                        FileUtil.writeStringToFile(configEntity.printConfig,
                                PrinterConfigStorage.configFile, false)
                        fileCache.remove(PrinterConfigStorage.configFile)
                    }
                }
            }
        }, { Log.w("PrintManager", "fetch print config error : ${it.message}") })
    }

    fun renderHtml(context: Context, serveName: String?, orderData: String?, deptName: String?,
                   shopUrl: String?, isMember: Boolean?, debt: String?, repay: String?): String {
        // The "html" type asks the script for markup, which is then embedded in a fixed page shell
        // with viewport and font styling.
        val content = renderJsParam(context, serveName, orderData, deptName, shopUrl, isMember, debt, repay, "html")
        return "<html lang=\"zh-CN\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                "<meta name=\"viewport\" content=\"width=device-width， initial-scale=1.0， minimum-scale=1.0， " +
                "maximum-scale=1.0， user-scalable=no\"></head>" +
                "<body><font style=\"line-height:120%%;font-size:15px;color:#333333;word-break:break-all;text-align:justify\">" +
                "$content</font></body></html>"
    }

    fun buildPrintItems(context: Context, serveName: String?, orderData: String?, deptName: String?,
                        shopUrl: String?, isMember: Boolean?, debt: String?, repay: String?): MutableList<Section> {
        // The "json" type makes the script return row data, which PrintJsonParser turns into
        // Section objects for the print layout.
        val content = renderJsParam(context, serveName, orderData, deptName, shopUrl, isMember, debt, repay, "json")
        return PrintJsonParser.parseRows(context, content)
    }


    fun buildMcp58Bytes(context: Context, serveName: String?, orderData: String?, deptName: String?, shopUrl: String?, isMember: Boolean?, debt: String?, repay: String?): ByteArray {
        val content = renderJsParam(context, serveName, orderData, deptName, shopUrl, isMember, debt, repay, "mcp58")
        // Kotlin's toByteArray encodes with UTF-8, so the printer receives the script's "mcp58"
        // output as UTF-8 bytes.
        return content.toByteArray()
    }

    /**
     * All three output formats share this path and differ only in the type string placed into the
     * parameter JSON.
     */
    private fun renderJsParam(context: Context, serveName: String?, orderData: String?, deptName: String?,
                              shopUrl: String?, isMember: Boolean?, debt: String?, repay: String?, type: String): String {
        return executeJs(context, createJsParam(serveName, orderData, deptName, shopUrl, isMember, debt, repay, type))
    }

    fun renderTestReceipt(context: Context, type: String): String {
        // The test path skips order parsing entirely and calls the script's testRender function
        // instead of render.
        return executeJs(context, buildTestPrintJson(type), "testRender")
    }

    fun initJsEngineOnIdle(context: Context, link: String?) {
        // Returning false removes the handler after one run. The work is therefore done once, when
        // the looper first goes idle: it creates the runtime and fills the cache with the engine
        // script, the config text and the shop QR image.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                setJsRuntime(V8.createV8Runtime())
                readJsEngine(context)
                readConfigFile()
                toQrcodeBase64(link)
                return false
            }
        })
    }

    fun releaseJsRuntime() {
        // The field is nulled after release so that executeJs never calls into a released runtime
        // and instead builds a new one.
        jsRuntime?.release(false)
        jsRuntime = null
    }

    private fun executeJs(context: Context, jsonParam: String, functionName: String = "render"): String {
        if (jsRuntime == null) {
            jsRuntime = V8.createV8Runtime()
        }
        // The engine source is executed again on every call, but it comes from the cache when
        // available, so the file itself is read only once.
        val v8 = readJsEngine(context)
        jsRuntime?.executeVoidScript(v8)
        val params = V8Array(jsRuntime)
        params.push(jsonParam)
        var result = ""
        try {
            // Any exception thrown by the script, or a null result, yields an empty string.
            // Callers therefore receive "" rather than an error.
            result = jsRuntime?.executeStringFunction(functionName, params) ?: ""
        } catch (e: Exception) {
            // a failing script renders as an empty result
        }
        return result
    }

    private fun createJsParam(serveName: String?, orderData: String?, deptName: String?, shopUrl: String?,
                              isMember: Boolean?, debt: String?, repay: String?, type: String?): String {
        return try {
            // A null orderData becomes "", which parses to JsonNull. asJsonObject then throws, so
            // the catch returns "" and the script receives an empty parameter.
            val element = JsonParser.parseString(orderData ?: "")
            val data = element.asJsonObject.get("data")
            val buyer = data?.asJsonObject?.get("buyer")
            // The safe calls skip these additions when "data" or "buyer" is missing. isMember maps
            // true to 1, and both false and null to 0.
            buyer?.asJsonObject?.addProperty("isMember", if (isMember == true) 1 else 0)
            data?.asJsonObject?.addProperty("deptName", deptName)
            data?.asJsonObject?.addProperty("shopQrcodeBase64", toQrcodeBase64(shopUrl))
            data?.asJsonObject?.addProperty("shopUrl", shopUrl)
            // Debt and repay are added only when non-empty, and they are parsed as JSON so they
            // arrive as nested values rather than quoted strings.
            if (!TextUtils.isEmpty(debt)) {
                data?.asJsonObject?.add("debt", debt.parseJson())
            }
            if (!TextUtils.isEmpty(repay)) {
                data?.asJsonObject?.add("repay", repay.parseJson())
            }

            val params = JsonObject()
            params.add("orderData", data)
            // The cached config text is converted to a JSON structure so the script receives it as
            // an object, not as a string.
            params.add("config", PrintJsonParser.parseJsonMap(readConfigFile()))
            params.addProperty("type", type)
            params.addProperty("serveName", serveName)
            // Width is always 360, regardless of type.
            params.addProperty("width", 360)
            params.toString()
        } catch (e: Exception) {
            Log.e("PrintManager", "createJsParam error : ${e.message}")
            ""
        }
    }

    private fun buildTestPrintJson(type: String): String {
        // Only a fixed placeholder orderData and the requested type are sent, so no config or shop
        // data reaches testRender.
        return JsonObject().apply {
            addProperty("orderData", "测试打印")
            addProperty("type", type)
        }.toString()
    }

    private fun toQrcodeBase64(link: String?): String? {
        // A null or empty link yields "" without generating anything.
        return if (link.isNullOrEmpty()) {
            ""
        } else {
            if (fileCache.containsKey(link)) {
                fileCache.getValue(link)
            } else {
                // Each distinct link is encoded once at size 200 and cached. These images share
                // fileCache with file contents, keyed by the link itself.
                val value = QrCodeUtils.createQrBase64(link, 200)
                fileCache[link] = value
                fileCache[link]
            }
        }

    }

    private fun readJsEngine(context: Context): String {
        val filePath = PrinterConfigStorage.instance.loadFilePath(context)
        // Lookup order: the cached text, then a downloaded file at the stored path (cached after
        // the first read), and finally the bundled asset, which is not cached and is reread on
        // each call.
        return when {
            fileCache.containsKey(filePath) -> fileCache.getValue(filePath)
            File(filePath).exists() -> { // 拉取到的新文件
                val fileToString = FileUtil.readFileToString(filePath)
                fileCache[filePath] = fileToString
                fileToString
            }
            else -> FileUtil.assetFile2String(context, "default_receipt_js_engine.js") // 内置 js 引擎
        }
    }

    private fun readConfigFile(): String =
            PrinterConfigStorage.configFile.let {
                if (fileCache.containsKey(it)) {
                    fileCache.getValue(it)
                } else {
                    val fileToString = FileUtil.readFileToString(PrinterConfigStorage.configFile)
                    fileCache[it] = fileToString
                    fileToString
                }
            }
}
