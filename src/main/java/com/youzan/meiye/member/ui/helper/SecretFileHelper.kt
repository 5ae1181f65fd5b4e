/*
 * Joins all the given file fields into one text block and shows it in a single dialog with one
 * positive button. Nothing is shown when the activity is null or already finishing.
 */
package com.youzan.meiye.member.ui.helper

import android.app.Activity
import android.text.TextUtils
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberFileListEntity
import com.youzan.meiye.ui.text.DialogUtil

/**
 * Shows a member's secret files in a dialog, one "name：value" line each.
 */
object SecretFileHelper {

    fun show(activity: Activity?, list: List<MemberFileListEntity>) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val noData = activity.getString(R.string.no_data_flag)
        // Each field becomes its formatted name followed by its value, or the no-data flag when
        // the value is null or empty; joining an empty list gives an empty string.
        val message = list.joinToString("\n") {
            String.format(activity.getString(R.string.member_detail_title_format), it.name) +
                    (if (TextUtils.isEmpty(it.value)) noData else it.value)
        }
        // An empty list leaves the message empty, so the dialog shows only the no-data flag.
        DialogUtil.showDialog(activity, activity.getString(R.string.member_detail_secret_input_title),
                if (message.isEmpty()) noData else message,
                activity.getString(R.string.positive), null, null, null, true)
    }
}
