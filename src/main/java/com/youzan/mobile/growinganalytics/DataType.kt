/*
 * Lists analytics record kinds with numeric codes: EVENT 1, CRASH 2.
 */
package com.youzan.mobile.growinganalytics

enum class DataType(
    private val type: Int
) {
    EVENT(0x01),
    CRASH(0x02);

    fun getType(): Int {
        return type
    }

}
