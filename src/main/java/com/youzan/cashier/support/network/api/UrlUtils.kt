/*
 * Turns a path into one file name by replacing every slash with an underscore.
 */
package com.youzan.cashier.support.network.api

fun toFileName(url: String): String {
    return url.replace("/", "_")
}
