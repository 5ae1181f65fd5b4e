/*
 * Shows one indicator score as a colored progress bar, with a score label and a marker placed
 * under the end of the fill. setSkinExtraInfo clamps the score, fills the views and raises
 * layoutPending. A pre-draw listener registered in the constructor calls adjustScoreSpacers. That
 * method sizes two spacer views from the measured widths, clears the flag and skips the current
 * frame so the new widths are laid out before anything is shown.
 */
package com.youzan.meiye.member.ui.skin.widget.detail

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity

class SkinRecordScoreProgressLayout : ConstraintLayout {
    /**
     * Set by setSkinExtraInfo and cleared by the pre-draw pass, so the spacers are recomputed once
     * per new score.
     */
    private var layoutPending: Boolean = false
    private var score = 0

    constructor(context: Context): this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_skin_score_detail_progress_layout, this, true)
        getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Returning false cancels the current draw, which happens only on the pass that
                // has just resized the spacers.
                return adjustScoreSpacers()
            }
        })
    }

    fun setSkinExtraInfo(template: SkinRecordDetailEntity.IndicatorExtraTemplateEntity) {
        this.layoutPending = true
        // Clamped to 0–100: 120 becomes 100 and -5 becomes 0.
        score = Math.min(100, Math.max(0, template.score))

        findViewById<TextView>(R.id.skin_title).setText(template.templateName ?: "")
        findViewById<ProgressBar>(R.id.skin_progress).setProgress(score)
        // The fill drawable is chosen by the score band after clamping.
        findViewById<ProgressBar>(R.id.skin_progress).setProgressDrawable(
            ContextCompat.getDrawable(
                context,
                progressDrawableFor(score)
            )
        )
        findViewById<TextView>(R.id.skin_score).setText(context.getString(R.string.member_skin_record_score, score.toString()))
        requestLayout()
    }

    // Moves the score label and marker under the progress position once the views are measured
    private fun adjustScoreSpacers(): Boolean {
        if (layoutPending) {
            layoutPending = false
            // Example: title width 100, layout width 500 and score 50 give scorePos = 100 + 0.5 ×
            // 400 = 300. With a score label 40 wide, its spacer is 280, which centers the label on
            // 300.
            val rate = score / 100f
            val titleWidth = findViewById<TextView>(R.id.skin_title).getMeasuredWidth()
            val scoreWidth = findViewById<TextView>(R.id.skin_score).getMeasuredWidth()
            val radiusWidth = findViewById<ImageView>(R.id.skin_radius_score).getMeasuredWidth()

            val scorePos = (titleWidth + rate * (getMeasuredWidth() - titleWidth)).toInt()
            // Clamped at 0 so that a label wider than twice scorePos never gets a negative width.
            val scoreSpacerWidth = Math.max(0, scorePos - scoreWidth / 2)
            val radiusSpacerWidth = Math.max(0, scorePos - radiusWidth / 2)

            findViewById<TextView>(R.id.skin_score_space).run {
                val lp = this.getLayoutParams()
                lp.width = scoreSpacerWidth
                this.setLayoutParams(lp)
            }
            findViewById<TextView>(R.id.skin_radius_space).run {
                val lp = this.getLayoutParams()
                lp.width = radiusSpacerWidth
                this.setLayoutParams(lp)
            }

            requestLayout()
        }
        // The result is false only right after an adjustment, and true on every other pre-draw.
        return !layoutPending
    }

    /**
     * Bands: 0–29 is red, 30–69 is yellow and 70 or more is blue.
     */
    private fun progressDrawableFor(i: Int): Int {
        return if (i <= 29) {
            R.drawable.skin_base_data_progress_red
        } else if (i <= 69) {
            R.drawable.skin_base_data_progress_yellow
        } else {
            R.drawable.skin_base_data_progress_blue
        }
    }
}
