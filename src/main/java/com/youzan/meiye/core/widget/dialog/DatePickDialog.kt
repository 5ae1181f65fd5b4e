/*
 * Concrete date picker dialog whose picker and title bar come from its own layout, plus a
 * companion launcher. showDialog builds the dialog and passes 0 for a missing year or day. When an
 * anchor is given, it picks animation style 1 if the anchor's top lies in the upper half of the
 * screen and 0 otherwise, then displays the dialog.
 */
package com.youzan.meiye.core.widget.dialog

import android.content.Context
import android.view.View

import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.R
import com.youzan.meiye.core.widget.time.DateTimeView
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.base.BaseDialog

open class DatePickDialog(context: Context) : BaseDatePickDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_date_pick

    override fun createDatePicker(): DateTimeView {
        return mRootView.findViewById(R.id.date_picker)
    }

    override fun createTitleLayout(): CommonTitleLayout? {
        return mRootView.findViewById(R.id.title_bar)
    }

    companion object Launcher {

        fun show(context: Context, month: Int, day: Int, anchorView: View?, listener: DateSetListener?) {
            showDialog(context, null, month, day, anchorView, listener)
        }

        fun showDialog(context: Context, year: Int?, month: Int, day: Int?, anchorView: View?, listener: DateSetListener?) {

            var dialog:BaseDialog = DatePickDialog(context).setListener(listener).setDate(year =year ?:0,month =month,day = day ?:0).setAnchorView(anchorView)
            if (anchorView != null) {
                val location: IntArray = IntArray(2)
                anchorView.getLocationOnScreen(location)
                // On a 1920-pixel-high screen, an anchor at y 700 gives style 1 and one at y 1200
                // gives style 0.
                if (location[1] < DensityUtil.getScreenHeight(context) / 2) {
                    dialog.setAnimationStyle(1)
                } else {
                    dialog.setAnimationStyle(0)
                }

            }
            dialog.display()
        }

    }

}
