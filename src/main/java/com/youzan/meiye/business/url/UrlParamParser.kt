/*
 * Splits a path at its first '?' into the part before it and a Bundle of the query parameters as
 * strings. It returns null when '?' is absent or comes first, so "a?x=1" gives ("a", x=1).
 */
package com.youzan.meiye.business.url

import android.net.UrlQuerySanitizer
import android.os.Bundle

object UrlParamParser {

    fun parse(urlParams: String): Pair<String, Bundle>? {
        val splitIndex = urlParams.indexOf('?', startIndex = 0, ignoreCase = false)
        if (splitIndex > 0) {
            val url = urlParams.split("?")[0]
            val sanitizer = UrlQuerySanitizer(urlParams)
            val params = sanitizer.parameterList
            val bundle = Bundle()
            params?.forEach { parameterValuePair ->
                bundle.putString(parameterValuePair.mParameter, parameterValuePair.mValue)
            }
            return Pair(url, bundle)
        }
        return null
    }
}
