/*
 * A single-method callback that lets a holder ask its owner to refresh.
 */
package com.youzan.meiye.business.pay.callback

interface RefreshCallback {
    fun onRefresh()
}
