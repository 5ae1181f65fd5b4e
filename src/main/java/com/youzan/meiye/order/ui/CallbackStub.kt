/*
 * Implements the print helper callback with empty success and failure handlers.
 */
package com.youzan.meiye.order.ui

import com.youzan.meiye.core.print.PrintHelper

class CallbackStub internal constructor() : PrintHelper.Callback {
    override fun onSuccess() {

    }

    override fun onFailure() {

    }
}
