package com.youzan.meiye.core.widget.numberInput

import android.view.View

/**
 * Makes the keyboard background consume clicks.
 */
internal object NoOpClickListener : View.OnClickListener {

    /**
     * Intentionally empty; being clickable is what stops the touch from passing through.
     */
    override fun onClick(view: View) {  }

}
