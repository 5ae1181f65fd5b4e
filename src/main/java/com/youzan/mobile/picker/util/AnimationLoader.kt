/*
 * Loads an animation resource by id for a context, passing straight through to AnimationUtils.
 */
package com.youzan.mobile.picker.util

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils

object AnimationLoader {
    fun loadAnimation(context: Context, animId: Int): Animation = AnimationUtils.loadAnimation(context, animId)
}
