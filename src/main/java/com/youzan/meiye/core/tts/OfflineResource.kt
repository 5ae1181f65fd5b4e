/*
 * Copies the offline text model and a voice-specific speech model from the app's assets into a
 * directory on external storage, and exposes the resulting paths. All the work happens in the
 * constructor: initFiles picks the speech model name, then copyAsset makes sure the directory
 * exists and copyFile streams each asset out. An IOException from any copy escapes the
 * constructor.
 */
package com.youzan.meiye.core.tts

import android.os.Environment
import com.youzan.meiye.base.AppHolder
import com.youzan.mobile.zanlog.ZanLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class OfflineResource @Throws(IOException::class) constructor(voiceType: String) {

    companion object {
        /**
         * Evaluated once and shared by every instance, so all copies land in the same directory.
         */
        private var rootDir = Environment.getExternalStorageDirectory().toString() + "/youzan"
    }
    /**
     * 离线引擎的文本模型文件，从assets里复制到本地目录
     */
    var textModelFile = ""
        private set

    /**
     * 离线引擎的语音模型的文件，从assets里复制到本地目录
     */
    var speechModelFile = ""
        private set

    init {
        initFiles(voiceType)
    }

    @Throws(IOException::class)
    private fun initFiles(voiceType: String) {

        val mSpeechFemaleModelName: String
        val mSpeechMaleModelName: String

        val mTextFileName = "bd_etts_text.dat"

        mSpeechMaleModelName = "bd_etts_speech_male.dat"
        mSpeechFemaleModelName = "bd_etts_speech_female.dat"

        val mSpeechModelName: String
        mSpeechModelName = if ("" == voiceType) {
            mSpeechMaleModelName
        } else if ("" == voiceType) {
            mSpeechFemaleModelName
        } else {
            // A RuntimeException is not an IOException, so TtsConfig.createOfflineResource does
            // not catch it and it propagates out of the constructor.
            throw RuntimeException("voice type is not in list")
        }
        textModelFile = copyAsset(mTextFileName)
        speechModelFile = copyAsset(mSpeechModelName)
    }

    @Throws(IOException::class)
    private fun copyAsset(assetName: String): String {
        val dst = ensureDir()
        val file = "$dst/$assetName"
        // Passing overwrite=false means an existing file at the target path is reused as it is,
        // whatever its contents.
        copyFile(assetName, file, false)
        ZanLog.i("OfflineResource", "copy files success：$file")
        return file
    }

    @Throws(IOException::class)
    private fun copyFile(assetName: String, dst: String, overwrite: Boolean) {
        val file = File(dst)
        if (overwrite || !overwrite && !file.exists()) {
            var `is`: InputStream? = null
            var os: FileOutputStream? = null
            try {
                val app = AppHolder.getInstance()
                val context = app.context
                `is` = context.assets.open(assetName)
                os = FileOutputStream(dst)
                val bytes = ByteArray(1024)
                // read returns -1 at end of stream, which ends the loop; each pass writes exactly
                // the len bytes just read into the 1024-byte buffer.
                var len = `is`.read(bytes, 0, bytes.size)
                while (len >= 0) {
                    os.write(bytes, 0, len)
                    len = `is`.read(bytes, 0, bytes.size)
                }
            } finally {
                // The nested finally makes sure the asset stream is closed even when closing the
                // output stream throws.
                try {
                    os?.close()
                } finally {
                    `is`?.close()
                }
            }
        }
    }

    private fun ensureDir(): String {
        val path = rootDir+""
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return path
    }
}
