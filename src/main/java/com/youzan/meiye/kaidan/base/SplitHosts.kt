package com.youzan.meiye.kaidan.base

import android.support.v4.app.Fragment
import com.youzan.splitfragment.SplitHost

/**
 * Empties the container only while it holds a fragment of that class (the tabs' pages ask so for a
 * page another tab may have replaced already).
 */
fun SplitHost.removeFragment(containerId: Int, fragmentClass: Class<out Fragment>) {
    // findFragment may give null; isInstance(null) is false, so an empty container is left alone.
    if (fragmentClass.isInstance(findFragment(containerId))) {
        removeFragment(containerId)
    }
}
