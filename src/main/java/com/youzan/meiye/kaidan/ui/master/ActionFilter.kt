/*
 * Lets through only event bus intents whose action is the member-changed order choice action; a
 * null intent fails the check.
 */
package com.youzan.meiye.kaidan.ui.master

import android.content.Intent
import com.youzan.meiye.core.constants.order.OrderConstants
import rx.functions.Func1

internal object ActionFilter : Func1<Intent?, Boolean> {
    override fun call(intent: Intent?): Boolean {
        return intent?.action == OrderConstants.OrderChoiceActions.MEMBER_CHANGED
    }

}
