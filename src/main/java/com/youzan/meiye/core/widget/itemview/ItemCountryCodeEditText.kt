/*
 * Builds a phone-number form row made of a title, a country calling-code label, an emoji-excluding
 * input and an optional trailing icon. Init reads the styled attributes, inflates the layout and
 * sets the country to "中国 +86". The countryCode field holds the code apart from the label text,
 * and the picker, setCountryByCode and reset always update both together. The code label opens the
 * country dialog only after setupCountryPicker is called; a selection updates this view first and
 * then reaches the caller's listener. isValid checks the typed number against the current code.
 */
package com.youzan.meiye.core.widget.itemview

import android.content.Context
import android.content.res.TypedArray
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.commonapi.model.CountryCodeEntity
import com.youzan.meiye.core.R
import com.youzan.meiye.core.fragment.CountryCodeDialogFragment
import com.youzan.meiye.ui.inputwidget.edittext.ExcludeEmojiEditText
import com.youzan.meiye.ui.inputwidget.inputfilter.MixLengthInputFilter

import java.util.concurrent.TimeUnit

/**
 * 支持国家编码的输入框
 */
class ItemCountryCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {


    /**
     * The calling code used by isValid and handed to the picker as its current value; setting the
     * label alone does not change it.
     */
    private var countryCode: String = "+86"
    init {
        // Makes the container itself able to take focus, including in touch mode.
        isFocusable = true
        isFocusableInTouchMode = true
        setBackgroundResource(R.color.white)
        val padding = DensityUtil.dp2px(context, 16.0).toInt()
        setPadding(padding, 0, padding, 0)
        LayoutInflater.from(context).inflate(R.layout.view_layout_item_country_code, this, true)
        //获取属性值
        val ta: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ItemCountryCodeEditText)
        //获取属性
        val title: String? = ta.getString(R.styleable.ItemCountryCodeEditText_iccetTitle)
        val etHint: String? = ta.getString(R.styleable.ItemCountryCodeEditText_iccetHint)
        val etText: String? = ta.getString(R.styleable.ItemCountryCodeEditText_iccetText)
        // -1 means no limit was given, so no length filter is installed.
        val maxLength: Int = ta.getInt(R.styleable.ItemCountryCodeEditText_iccetMax, -1)
        val useMixFilter: Boolean =
            ta.getBoolean(R.styleable.ItemCountryCodeEditText_iccetMaxUseMixFilter, false)
        // TYPE_NULL acts as "not set", keeping the input type from the layout.
        val inputType: Int =
            ta.getInt(R.styleable.ItemCountryCodeEditText_android_inputType, InputType.TYPE_NULL)
        val necessary =
            ta.getBoolean(R.styleable.ItemCountryCodeEditText_iccetNecessary, false)
        ta.recycle()

        findViewById<TextView>(
            R.id.iv_is_necessary
        ).visibility =
            if (necessary) View.VISIBLE else View.GONE


        if (inputType != InputType.TYPE_NULL) {
            findViewById<ExcludeEmojiEditText>(R.id.edit_view_list_item).inputType = inputType
        }
        findViewById<ExcludeEmojiEditText>(R.id.edit_view_list_item).hint = etHint
        setTitle(title)
        setEditText(etText)
        // The default label and code are set as a pair so the text and the field agree.
        setCountryStr("中国 +86")
        setCountryCode("+86")

        if (maxLength != -1) {
            setMaxLength(maxLength, useMixFilter)
        }


    }

    /**
     * 设置国家/区号监听
     *
     */
    fun setupCountryPicker(
        activity: FragmentActivity,
        listener: CountryCodeDialogFragment.OnCountryCodeSelectedListener
    ) {
        // throttleFirst lets only the first click in each 2-second window through, so quick
        // repeated taps open one dialog. Each call adds a new subscription.
        RxView.clicks(findViewById<TextView>(R.id.country_code_tv))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                CountryCodeDialogFragment.show(activity,
                    countryCode,
                    object : CountryCodeDialogFragment.OnCountryCodeSelectedListener {
                        override fun onCountryCodeSelected(countryCodeEntity: CountryCodeEntity) {
                            // The view is updated before the caller's listener runs, so
                            // getCountryCode already returns the new code inside it.
                            setCountryStr(countryCodeEntity.getAllStr(" "))
                            setCountryCode(countryCodeEntity.code)
                            listener.onCountryCodeSelected(countryCodeEntity)
                        }
                    })
            }
    }


    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.view_list_item_text_title).text = title
    }

    fun setEditText(edit: String?) {
        findViewById<ExcludeEmojiEditText>(R.id.edit_view_list_item).setText(edit)

    }


    fun getTextInput(): String {
        return findViewById<ExcludeEmojiEditText>(R.id.edit_view_list_item).text.toString()
    }

    /**
     * A null code, a null list or a code with no match leaves the current country unchanged.
     */
    fun setCountryByCode(countryCode: String?) {
        countryCode?.let {
            CountryCodeDialogFragment.getCountryCodes()?.firstOrNull { countryCode == it.code }
                ?.run {
                    setCountryStr(this.getAllStr(" "))
                    setCountryCode(this.code)
                }
        }
    }

    fun setCountryStr(countryStr: String?) {
        findViewById<TextView>(R.id.country_code_tv).text = countryStr
    }

    fun setCountryCode(countryCode: String) {
        this.countryCode = countryCode
    }

    fun getCountryCode(): String {
        return countryCode
    }

    /**
     * 校验当前输入的内容是否合理。
     */
    fun isValid(): Boolean {
        // The result depends on both the typed text and the selected calling code.
        return StringUtils.isValidPhone(getTextInput(), getCountryCode())

    }

    fun setMaxLength(maxLength: Int, useMixFilter: Boolean) {
        // Replaces all existing filters with one filter: MixLengthInputFilter when useMixFilter is
        // set, otherwise the standard LengthFilter.
        findViewById<ExcludeEmojiEditText>(R.id.edit_view_list_item).filters = arrayOf<InputFilter>(
            if (useMixFilter) MixLengthInputFilter(
                context,
                maxLength
            ) else InputFilter.LengthFilter(maxLength)
        )
    }

    fun setTitleEms(ems: Int) {
        findViewById<TextView>(R.id.view_list_item_text_title).maxEms = ems
    }

    fun setTitleMaxLines(maxLines: Int) {
        findViewById<TextView>(R.id.view_list_item_text_title).maxLines = maxLines
        // Titles longer than maxLines end with an ellipsis.
        findViewById<TextView>(R.id.view_list_item_text_title).ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * The enabled state is passed on to the title, input and code label; iv_arrow is left as it
     * is.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // title
        findViewById<TextView>(R.id.view_list_item_text_title).isEnabled = enabled
        // edit
        findViewById<ExcludeEmojiEditText>(R.id.edit_view_list_item).isEnabled = enabled
        // country
        findViewById<TextView>(R.id.country_code_tv).isEnabled = enabled
    }

    fun setInputFilter(filters: Array<InputFilter>) {
        findViewById<ExcludeEmojiEditText>(R.id.edit_view_list_item).filters = filters
    }

    /**
     * Restores the same defaults as init; the title, filters and arrow are not touched.
     */
    fun reset() {
        setEditText("")
        setCountryStr("中国 +86")
        setCountryCode("+86")
    }

    /**
     * Shows the icon and replaces any earlier click handler on it.
     */
    fun setArrowIcon(@DrawableRes iconRes: Int, onClicked: () -> Unit) {
        findViewById<ImageView>(R.id.iv_arrow).setImageResource(iconRes)
        findViewById<ImageView>(R.id.iv_arrow).setOnClickListener(ArrowClickListener(onClicked))
        findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
    }

    fun hideArrow() {
        findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
    }

    /**
     * Wraps the callback so each click runs it and then reports the click to the Sensors tracker.
     */
    private class ArrowClickListener(
        private val onClicked: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            onClicked()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }


}
