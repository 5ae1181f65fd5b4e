package com.youzan.meiye.base.utils

import com.meituan.android.walle.WalleChannelReader
import com.youzan.meiye.base.AppHolder

/**
 * The channel the APK was packed for (read once, through Walle). No channel, or "default", is the
 * app's own default channel: it loads the brand (VIP) config, whose domain then replaces the
 * default host, and it offers the device shop. Any other channel is a custom channel, named to the
 * back end when shops are listed.
 */
object ChannelConfig {

    const val DEFAULT_CHANNEL = "default"

    /** The same object, under the name some callers use. */
    @JvmStatic
    val instance: ChannelConfig
        get() = this

    /**
     * Lazy, so the APK is read once, on first use, and AppHolder must have a context by then. A
     * null or blank channel becomes empty.
     */
    private val channel: String by lazy {
        WalleChannelReader.getChannel(AppHolder.getInstance().context)?.trim().orEmpty()
    }

    /** The channel code; the default channel's code is "default". */
    @JvmStatic
    fun getChannelCode(): String = if (channel.isEmpty()) DEFAULT_CHANNEL else channel

    @JvmStatic
    fun isDefaultChannel(): Boolean = getChannelCode() == DEFAULT_CHANNEL

    fun isCustomChannel(): Boolean = !isDefaultChannel()

    /**
     * The same test as isCustomChannel.
     */
    fun hasCustomChannel(): Boolean = isCustomChannel()

    /** The custom channel's code; null on the default channel. */
    fun getCustomChannel(): String? = if (isCustomChannel()) channel else null

    /**
     * The buy entry (device shop) shows only on the default channel.
     */
    @JvmStatic
    fun isBuyEntryVisible(): Boolean = isDefaultChannel()

    /** Whether the brand config (loaded on the default channel) rewrites the default host. */
    @JvmStatic
    val isEnabled: Boolean
        get() = isDefaultChannel()
}
