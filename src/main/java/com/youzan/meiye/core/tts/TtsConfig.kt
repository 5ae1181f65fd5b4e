/*
 * Builds the parameter map that the speech synthesizer is configured with: fixed speaker, volume,
 * speed, pitch and mix-strategy values, plus the paths of the offline model files. Construction
 * runs initParams, which also copies those model files out of the assets, so creating an instance
 * writes to external storage.
 */
package com.youzan.meiye.core.tts

import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.TtsMode
import com.youzan.mobile.zanlog.ZanLog
import java.io.IOException

class TtsConfig {
    companion object {
        private var TAG = "InitConfig"
    }

    val appId: String = ""
    val apiKey: String = ""
    val secretKey: String = ""

    /**
     * TtsPlayer runs the offline authorization check only when this is MIX.
     */
    val mode: TtsMode = TtsMode.MIX

    /**
     * 发音人类型，用于选择离线语音模型文件
     */
    private var voiceType: String = ""

    /**
     * mix 模式下的合成策略
     */
    private val mixMode = SpeechSynthesizer.MIX_MODE_DEFAULT

    private var params: HashMap<String, String> = HashMap()

    init {
        initParams()
    }

    /**
     * Returns the backing HashMap itself behind a read-only Map type, not a copy.
     */
    fun getParams(): Map<String, String> {
        return params
    }

    private fun initParams() {
        params = HashMap<String, String>()
        // 发音人（在线引擎）
        params[SpeechSynthesizer.PARAM_SPEAKER] = "0"
        // 音量
        params[SpeechSynthesizer.PARAM_VOLUME] = "5"
        // 语速
        params[SpeechSynthesizer.PARAM_SPEED] = "6"
        // 语调
        params[SpeechSynthesizer.PARAM_PITCH] = "5"
        // 设置Mix模式的合成策略
        params[SpeechSynthesizer.PARAM_MIX_MODE] = mixMode

        // 离线资源文件, 从assets目录中复制到本地目录，需要在initTTs方法前完成
        val offlineResource = createOfflineResource(voiceType)
        // 声学模型文件路径 (离线引擎使用)，复制失败时为空
        params[SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE] = offlineResource?.textModelFile ?: ""
        params[SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE] = offlineResource?.speechModelFile ?: ""
    }

    /**
     * 从 assets 目录拷贝离线资源文件，失败时返回 null
     *
     * @param voiceType 需要使用的离线音库类型
     */
    private fun createOfflineResource(voiceType: String): OfflineResource? {
        // Only IOException is caught; a RuntimeException from OfflineResource, such as a voice
        // type matching no branch, leaves this method and the TtsConfig constructor.
        var offlineResource: OfflineResource? = null
        try {
            offlineResource = OfflineResource(voiceType)
        } catch (e: IOException) {
            e.printStackTrace()
            ZanLog.w(TAG, "【error】:copy files from assets failed." + e.message)
        }
        return offlineResource
    }
}
