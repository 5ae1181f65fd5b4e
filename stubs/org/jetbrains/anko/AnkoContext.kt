/** Stand-in for Anko (anko-commons 0.10), which is not served here: the context holder and the alert builder the app uses. */
package org.jetbrains.anko

import android.content.Context

interface AnkoContext<out T> {
    val ctx: Context
    val owner: T

    companion object {
        fun create(ctx: Context): AnkoContext<Context> = ReusableAnkoContext(ctx)
    }
}

private class ReusableAnkoContext(override val ctx: Context) : AnkoContext<Context> {
    override val owner: Context get() = ctx
}
