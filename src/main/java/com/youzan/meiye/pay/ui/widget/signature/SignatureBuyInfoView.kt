package com.youzan.meiye.pay.ui.widget.signature

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.pay.R

/**
 * The table of what was bought on the signature page: header rows, one row per item or gift
 * (name, count, price) and the summary of original price, discount and amount paid.
 */
class SignatureBuyInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Rows stack top to bottom in the order they are added: headers, then items, then the
        // summary.
        orientation = VERTICAL
    }

    /** A header row; a gift header is set off from the rows above it. */
    fun addHeader(name: String, count: String, price: String, isGift: Boolean) {
        // The header is built like any other row, and then every cell is made bold.
        val row = createRow(name, count, price)
        for (i in 0 until row.childCount) {
            (row.getChildAt(i) as TextView).setTypeface(null, Typeface.BOLD)
        }
        if (isGift) {
            // Only gift headers get the dp_8 top padding, which sets the gift block off from the
            // rows above.
            row.setPadding(0, resources.getDimensionPixelSize(R.dimen.dp_8), 0, 0)
        }
        addView(row)
    }

    fun addRow(name: String?, count: String, price: String) {
        // A null name shows as an empty cell instead of being passed to the non-null createRow.
        addView(createRow(name ?: "", count, price))
    }

    fun setSummary(originPrice: String, discount: String, realPay: String) {
        // Summary rows leave the count column empty.
        addView(createRow(context.getString(R.string.signature_summary_origin), "", originPrice))
        addView(createRow(context.getString(R.string.signature_summary_discount), "", discount))
        addView(createRow(context.getString(R.string.signature_summary_real_pay), "", realPay))
    }

    private fun createRow(name: String, count: String, price: String): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        // With width 0 the weights decide the size. At 2:1:1 the name gets half the row and count
        // and price a quarter each, whatever the text length.
        row.addView(createCell(name, Gravity.START), LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        row.addView(createCell(count, Gravity.CENTER), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(createCell(price, Gravity.END), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        return row
    }

    private fun createCell(text: String, gravity: Int): TextView {
        return TextView(context).apply {
            this.text = text
            this.gravity = gravity
        }
    }
}
