/*
 * Shows one skin indicator of a skin record: a title with score or result, the capture time, the
 * first photo, a score band label and an optional detail list. Setting skinRecordDetail picks the
 * indicator whose type equals indicatorType and runs bindIndicator, which derives the display
 * values and passes them to bindRecordViews. setSkinRecordIndicator changes the type and rebinds
 * the same record. Tapping the photo passes the selected indicator's image list to the listener
 * set by setOnImageClickListener, and the detail list switches between a three-column grid and a
 * vertical list, each with its own adapter.
 */
package com.youzan.meiye.member.ui.skin.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.skin.widget.detail.SkinRecordScoreProgressLayout
import com.youzan.meiye.member.ui.skin.widget.detail.SkinRecordSimpleScoreRadiusLayout
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import kotlinx.android.synthetic.main.view_member_skin_record_compare_layout.view.*

/**
 * desc:皮肤档案对比页 -- 皮肤指标 展示Layout ,点击图片时回调图片列表
 */
class SkinRecordCompareLayout(context: Context?,
                              attrs: AttributeSet?,
                              defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Type of the indicator to show; it stays 0 until setSkinRecordIndicator is called.
    private var indicatorType: Int = 0
    private val simpleAdapter = SimpleRadiusAdapter()
    private val progressAdapter = ProgressAdapter()
    // Defaults to a no-op, so taps before a listener is set do nothing.
    private var imageClickListener: (Int, List<String>) -> Unit = { _, _ -> }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_member_skin_record_compare_layout, this, true)
        skin_record_image.setOnClickListener {
            invokeImageClickListener()
        }
    }

    //设置皮肤档案详情，并刷新当前指标的展示
    var skinRecordDetail: SkinRecordDetailEntity? = null
        set(value) {
            field = value
            //过滤指定类型的皮肤指标
            val indicator = value?.skinindicators?.firstOrNull { it.type == indicatorType }
            // A null record or a missing type still binds, with a null indicator, which leaves
            // empty title and info text, the choice prompt as time and a hidden detail list.
            bindIndicator(indicator, value?.createdAt, value?.isShowScoreFun)
        }

    fun setSkinRecordIndicator(indicatorType: Int) {
        this.indicatorType = indicatorType
        // Self-assignment reruns the setter, so the stored record is bound again with the new
        // type.
        skinRecordDetail = skinRecordDetail
    }

    val choiceTimeView: View
        get() {
            return skin_record_time
        }

    //提供 采集照片大图展示回调 命令
    fun setOnImageClickListener(imageClickListener: (Int, List<String>) -> Unit) {
        this.imageClickListener = imageClickListener
    }

    private fun invokeImageClickListener() {
        // Preview always opens at the first image; the list is empty when no indicator matches or
        // the indicator has no images.
        val index = 0
        val imageList: MutableList<String> = mutableListOf()
        skinRecordDetail?.skinindicators?.firstOrNull { it.type == indicatorType }
                ?.imgList?.let {
            imageList.addAll(it)
        }
        //准备 大图预览的 图片列表
        imageClickListener.invoke(index, imageList)
    }

    private fun bindIndicator(indicator: SkinRecordDetailEntity.IndicatorEntity?, createTime: Long?, isOpenScore: Boolean?) {
        // Without scoring the title is empty; with scoring, a non-empty score gives name:score
        // through the score string resource, otherwise a non-empty nameResult gives
        // name:nameResult, otherwise the title is empty.
        val title: String = if (isOpenScore != true) "" else indicator?.takeIf { !TextUtils.isEmpty(it.score) }?.let {
            //开启分值时，score 不为空，否则name替换
            "${it.name}:${context.getString(R.string.member_skin_record_score, it.score)}"
        } ?: let {
            if (isOpenScore == true && !TextUtils.isEmpty(indicator?.nameResult)) {
                //name替换
                "${indicator!!.name}:${indicator.nameResult}"
            } else {
                ""
            }
        }
        val imageUrl = indicator?.imgList?.firstOrNull() ?: ""
        // A missing or non-positive timestamp shows the choice prompt instead of a date.
        val timeString = if (createTime == null || createTime <= 0) {
            context.getString(R.string.member_skin_record_compare_choice_tip)
        } else {
            DateUtil.formatTime(createTime, "yyyy-MM-dd HH:mm:ss")
        }
        //title 是标题，timeString为上次采集时间提示，infoString 是 分值对应差值描述提示
        var infoString = ""
        // White text and empty info remain when scoring is off or the score is empty.
        var textColor = ContextCompat.getColor(context, R.color.white)
        if (isOpenScore == true && !TextUtils.isEmpty(indicator?.score)) {
            // The score string's whole part, so "50.5" becomes 50 and lands in the middle band.
            val score = AmountUtil.yuanToCentsFloor(indicator!!.score).toInt()
            // Bands: up to 29 is bad in red, 30 to 69 is lite in yellow, and 70 and above is
            // normal in blue; for example "85" gives 85 and the blue label.
            when {
                score <= 29 -> {
                    infoString = context.getString(R.string.member_skin_score_title_bad)
                    textColor = ContextCompat.getColor(context, R.color.member_skin_data_color_red)
                }
                score <= 69 -> {
                    infoString = context.getString(R.string.member_skin_score_title_lite)
                    textColor = ContextCompat.getColor(context, R.color.member_skin_data_color_yellow)
                }
                else -> {
                    infoString = context.getString(R.string.member_skin_score_title_normat)
                    textColor = ContextCompat.getColor(context, R.color.member_skin_data_color_blue)
                }
            }
        }
        // Detail templates are shown only while scoring is enabled; otherwise null hides the
        // detail list.
        val extraInfo = if (isOpenScore == true && indicator != null) {
            //开启分值时，展示指标的额外信息
            indicator.extraInfo
        } else {
            null
        }
        bindRecordViews(title, timeString, imageUrl, infoString, textColor, extraInfo)
    }

    private fun bindRecordViews(title: String, timeString: String, imageUrl: String, infoString: String, textColor: Int, extraInfo: SkinRecordDetailEntity.IndicatorExtraEntity?) {

        skin_data_title.text = title
        skin_record_time.text = timeString
        skin_record_info.text = infoString
        skin_record_info.setTextColor(textColor)
        skin_record_image.loadUrl(imageUrl)
        //bind Score item
        setSkinScoreDetailEntity(extraInfo)
        // The no-image tip shows exactly when there is no first image URL.
        skin_record_image_tips.visibility = if (TextUtils.isEmpty(imageUrl)) View.VISIBLE else View.GONE
    }

    private fun setSkinScoreDetailEntity(extraInfo: SkinRecordDetailEntity.IndicatorExtraEntity?) {
        // A null extra info or an empty template list hides the detail list.
        if (extraInfo?.templateList.isNullOrEmpty()) {
            skin_record_detail.visibility = View.GONE
        } else {
            if (extraInfo!!.templateType == 2) {
                skin_record_detail.visibility = View.VISIBLE
                // The layout manager and adapter are reset on each bind, since the same list view
                // alternates between the two template types.
                skin_record_detail.layoutManager = GridLayoutManager(context, 3)
                skin_record_detail.adapter = simpleAdapter
                simpleAdapter.setData(extraInfo.templateList)
            } else if (extraInfo.templateType == 1) {
                skin_record_detail.visibility = View.VISIBLE
                skin_record_detail.layoutManager = LinearLayoutManager(context)
                skin_record_detail.adapter = progressAdapter
                progressAdapter.setData(extraInfo.templateList)
            }
            //兼容其它类型不处理
        }
    }

    // Binds each template into a grid cell; the cell's root view is cast to
    // SkinRecordSimpleScoreRadiusLayout.
    class SimpleRadiusAdapter : TitanAdapter<SkinRecordDetailEntity.IndicatorExtraTemplateEntity>(
            R.layout.item_member_skin_record_score_simple_radius, arrayListOf()) {

        override fun bindView(vh: ViewHolder, position: Int, model: SkinRecordDetailEntity.IndicatorExtraTemplateEntity) {
            (vh.getConvertView() as SkinRecordSimpleScoreRadiusLayout).setSkinExtraInfo(model)
        }
    }

    class ProgressAdapter : TitanAdapter<SkinRecordDetailEntity.IndicatorExtraTemplateEntity>(
            R.layout.item_member_skin_record_score_detail_progress, arrayListOf()) {
        override fun bindView(vh: ViewHolder, position: Int, model: SkinRecordDetailEntity.IndicatorExtraTemplateEntity) {

            val detailLayout = vh.getView<SkinRecordScoreProgressLayout>(R.id.detail_progress_layout)
            detailLayout.setSkinExtraInfo(model)
            // The tip shows only under the last row; with three templates it shows at position 2,
            // and null data gives index -1, so no row matches.
            val dataCount = getData()?.size ?: 0
            val index = dataCount - 1
            vh.getView<View>(R.id.detail_progress_tip).let {
                it.visibility = if (position == index) {
                    //最后一个item 显示提示
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }
}
