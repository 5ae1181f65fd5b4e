/*
 * Estimates text width in units: each char below 127 counts as one and every other char counts as
 * two. It can either total a string or cut one down to a limit.
 */
package com.youzan.meiye.ui.text

/**
 * 文本处理类
 */
object TextWidthUtils {

    private var asciiLimit = 127.toChar()

    fun truncate(memberName: String, limit: Int, appendEllipsis: Boolean): String {
        var count = 0
        var index = 0
        val result = StringBuilder()

        while (count < limit && index < memberName.length) {
            val c = memberName[index]
            count += if (c < asciiLimit) 1 else 2
            index++
            result.append(c)
        }

        // The ellipsis goes on whenever the count reached the limit, even with no chars left over:
        // "AB中" with a limit of 3 counts 1, 2, then 4, and gives "AB中...".
        if (count >= limit && appendEllipsis) {
            result.append("...")
        }

        return result.toString()

    }

    fun measureWidth(content: String): Int {
        val length = content.length
        var chars = 0
        for (i in 0 until length) {
            val char = content[i]
            chars += if (char < asciiLimit) 1 else 2
        }
        return chars
    }

}
