package com.youzan.cashier.support.utils

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * The string parsed as JSON; null for a null or empty string. Malformed JSON throws
 * JsonSyntaxException.
 */
fun String?.parseJson(): JsonElement? {
    // Only a null or empty string gives null; any other text goes to the parser.
    return if (this.isNullOrEmpty()) null else JsonParser.parseString(this)
}
