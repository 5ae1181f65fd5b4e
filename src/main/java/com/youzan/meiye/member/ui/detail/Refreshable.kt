/*
 * A contract for any screen whose contents can be reloaded on demand.
 */
package com.youzan.meiye.member.ui.detail

interface Refreshable {
    fun refresh()
}
