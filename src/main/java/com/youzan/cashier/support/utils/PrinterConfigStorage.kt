/*
 * Persists one printer configuration file path in the PRINTER_CONFIG shared preferences and caches
 * it in memory behind a lazily created shared instance. Both methods open the preferences on first
 * use with whatever Context they receive.
 */
package com.youzan.cashier.support.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment

/**
 * Description: 打印机配置持久化存储
 */
class PrinterConfigStorage {
    /**
     * In-memory cache of the path, where empty means not yet loaded; a stored empty path is
     * therefore read again on every load.
     */
    private var filePath: String = ""
    private var prefs: SharedPreferences? = null
    /**
     * 保存打印机配置文件路径到本地
     *
     * @param context Context
     * @param filePath 打印机配置文件路径
     */
    fun saveFilePath(context: Context, filePath: String) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PRINTER_CONFIG", Context.MODE_PRIVATE)
        }
        this.filePath = filePath
        // apply writes asynchronously, but the field set above makes the new path visible to
        // loadFilePath at once.
        prefs!!.edit().putString(spKey, filePath).apply()
    }

    /**
     * 从本地获取打印机配置文件路径
     *
     * @param context Context
     * @return 打印机配置文件路径
     */
    fun loadFilePath(context: Context): String {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PRINTER_CONFIG", Context.MODE_PRIVATE)
        }
        if (filePath.isEmpty()) {
            filePath = prefs!!.getString(spKey, "") ?: ""
        }
        return filePath
    }

    companion object {
        private var spKey = "SP_JSENGINE_PATH"

        val instance: PrinterConfigStorage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PrinterConfigStorage()
        }

        /**
         * Computed once when the companion object loads, from the external storage root.
         */
        val configDir = Environment.getExternalStorageDirectory().toString() + "/youzan/printer_config/"

        val configFile = configDir + "printer_config"
    }
}
