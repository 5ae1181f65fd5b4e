/** Stand-in for Anko's alert DSL (anko-commons 0.10): an AlertBuilder over android.app.AlertDialog.Builder. */
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    /**
     * Reading title returns the last value set here, unlike Anko, whose title getter throws.
     */
    var title: CharSequence = ""
        set(value) { field = value; builder.setTitle(value) }

    var message: CharSequence = ""
        set(value) { field = value; builder.setMessage(value) }

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun AnkoContext<*>.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(ctx).apply(init)
