/*
 * A shared Observer that shows each posted String as a toast.
 */
package com.youzan.meiye.kaidan.base

import android.arch.lifecycle.Observer
import com.youzan.meiye.ui.toast.Toaster

internal val MessageObserver = Observer<String> { Toaster.show(it) }
