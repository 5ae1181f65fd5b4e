/*
 * Cart intent listener that ignores every intent it receives.
 */
package com.youzan.meiye.kaidan.car

import android.content.Intent

class KaiKaCarFragmentDelegate internal constructor() : BaseCarFragment.CarIntentListener {
    override fun onIntentReceived(intent: Intent?) {
    }
}
