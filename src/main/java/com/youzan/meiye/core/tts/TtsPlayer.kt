/*
 * Speaks text through one shared synthesizer that is configured lazily on the first speak call
 * from a fresh TtsConfig. initialize sets the context and credentials, authorizes when the mode is
 * MIX, applies the config parameters and then calls initTts. The initialized flag records its
 * success, so a failed setup is retried on the next speak. Both public methods return the
 * synthesizer's result code, or -99999 when there is nothing to speak or no synthesizer exists.
 */
package com.youzan.meiye.core.tts

import android.media.AudioManager
import android.text.TextUtils
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.TtsMode
import com.youzan.meiye.base.AppHolder
import com.youzan.mobile.zanlog.ZanLog

object TtsPlayer {
    private var synthesizer: SpeechSynthesizer? = null
    private var initialized = false


    fun speak(content: String?): Int {
        ZanLog.i("", "speak() start -- content: $content")
        // 内容为空或引擎不可用时返回 -99999
        if (TextUtils.isEmpty(content)) {
            return -99999
        }
        try {
            if (!initialized) {
                initialized = initialize()
            }
        } catch (e: Exception) {
            ZanLog.i("", "speak() error -- Exception: " + e.message)
        }
        val code = synthesizer?.speak(content) ?: -99999
        ZanLog.i("", "speak() result: $code   content: $content")
        return code
    }

    fun stop(): Int {
        val code = synthesizer?.stop() ?: -99999
        ZanLog.i("", "stop() result: $code")
        return code
    }

    private fun initialize(): Boolean {
        ZanLog.i("", "")
        LoggerProxy.printable(true)
        val config = TtsConfig()
        synthesizer = SpeechSynthesizer.getInstance()
        synthesizer!!.setContext(AppHolder.getInstance().context)
        synthesizer!!.setAppId(config.appId)
        synthesizer!!.setApiKey(config.apiKey, config.secretKey)
        if (config.mode === TtsMode.MIX) {
            val authInfo = synthesizer!!.auth(config.mode)
            if (authInfo.isSuccess) {
                ZanLog.i("", "验证通过，离线正式授权文件存在")
            } else {
                val error = authInfo.ttsError
                ZanLog.i("", "" + error!!.detailMessage)
                return false
            }
        }
        // Parameters, including the offline model file paths, must be applied before initTts.
        setParams(config.getParams())
        synthesizer!!.setAudioStreamType(AudioManager.MODE_IN_CALL)
        // Any nonzero result is treated as failure, which leaves initialized false.
        val result = synthesizer!!.initTts(config.mode)
        if (result != 0) {
            ZanLog.i("", "" + result)
            return false
        }
        ZanLog.i("", "")
        return true
    }

    private fun setParams(params: Map<String, String>?) {
        if (params == null) {
            return
        }
        for ((key, value) in params) {
            synthesizer?.setParam(key, value)
        }
    }
}
