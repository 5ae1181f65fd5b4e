/*
 * Inflates a score card into itself and fills it from one indicator template: the name goes to the
 * title, and the integer score sets a circular bar's percent and colour and a formatted label.
 * Call setSkinExtraInfo again whenever the template changes.
 */
package com.youzan.meiye.member.ui.skin.widget.detail

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.ui.bar.CircleBarView

class SkinRecordSimpleScoreRadiusLayout : ConstraintLayout {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        // Inflating into this with attachToRoot true during construction makes the child views
        // exist before setSkinExtraInfo looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_skin_score_simple_radius_layout, this, true)
    }

    fun setSkinExtraInfo(template: SkinRecordDetailEntity.IndicatorExtraTemplateEntity) {
        findViewById<TextView>(R.id.skin_base_data_title).text = template.templateName
        findViewById<CircleBarView>(R.id.skin_record_value).setProgressColor(ContextCompat.getColor(context, scoreColorRes(template.score)))
        // The score goes to setPercent unchanged, so a score of 45 calls setPercent(45f) and gets
        // the yellow colour.
        findViewById<CircleBarView>(R.id.skin_record_value).setPercent(template.score.toFloat())
        findViewById<TextView>(R.id.skin_record_value_txt).text = context.getString(R.string.member_skin_record_score, template.score.toString())
    }

    // Red up to 29, yellow up to 69, blue above.
    private fun scoreColorRes(score: Int) = when {
        score <= 29 -> R.color.member_skin_data_color_red
        score <= 69 -> R.color.member_skin_data_color_yellow
        else -> R.color.member_skin_data_color_blue
    }

}
