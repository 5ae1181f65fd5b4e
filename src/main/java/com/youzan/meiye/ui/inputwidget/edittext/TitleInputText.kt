/*
 * A LinearLayout that inflates a title TextView and an EditText from view_input_title and styles
 * both from TitleInputText XML attributes, then offers setters to change them at runtime. The
 * constructor reads every attribute into locals and recycles the TypedArray before it touches the
 * views. Each value is applied only when it differs from its default of zero, null or empty. Most
 * runtime setters use the same guard, so a zero size, padding, width, weight or color, or an empty
 * string, leaves the current value in place. Both children are reached through synthetic view
 * properties, so they exist only after the inflate call at the start of the constructor.
 */
package com.youzan.meiye.ui.inputwidget.edittext

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.ui.R
import kotlinx.android.synthetic.main.view_input_title.view.*

/**
 * [支持横排/竖排，支持设置各种属性的输入框]
 */
class TitleInputText : LinearLayout {

    // Delegates with no attributes, so every attribute falls back to its default and the views
    // keep the values from the layout file.
    constructor(context: Context) : this(context, null, 0) {

    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Inflation must come first, because the steps below read view_input_title and
        // view_input_edittext, which this call adds as children with attachToRoot set to true.
        LayoutInflater.from(context).inflate(R.layout.view_input_title, this, true)
        // With a null attrs set the array holds no values, so every getter below returns the
        // default it is given.
        val typeArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleInputText)
        val titleText: String? = typeArray.getString(R.styleable.TitleInputText_inputTitleText)
        val titleTextSize: Int = typeArray.getDimensionPixelSize(R.styleable.TitleInputText_inputTitleTextSize, 0)
        val isTitleCenter: Boolean = typeArray.getBoolean(R.styleable.TitleInputText_inputTitleIsCenter, false)
        val titlePadding: Int = typeArray.getDimensionPixelOffset(R.styleable.TitleInputText_inputTitlePadding, 0)
        val titleTextColor: Int = typeArray.getColor(R.styleable.TitleInputText_inputTitleTextColor, 0)
        val titleWidth: Int = typeArray.getDimensionPixelSize(R.styleable.TitleInputText_inputTitleWidth, 0)
        val titleWeight: Float = typeArray.getFloat(R.styleable.TitleInputText_inputTitleWeight, 0f)
        val titlePosition: Int = typeArray.getInteger(R.styleable.TitleInputText_inputTitlePosition, 0)
        val inputEditTextSize: Int = typeArray.getDimensionPixelSize(R.styleable.TitleInputText_inputEditTextSize, 0)
        val inputEditIsRight: Boolean = typeArray.getBoolean(R.styleable.TitleInputText_inputEditIsRight, false)
        val inputEditPadding: Int = typeArray.getDimensionPixelSize(R.styleable.TitleInputText_inputEditPadding, 0)
        val inputEditTextColor: Int = typeArray.getColor(R.styleable.TitleInputText_inputEditTextColor, 0)
        val inputEditWeight: Float = typeArray.getFloat(R.styleable.TitleInputText_inputEditWeight, 0f)
        val inputEditHint: String? = typeArray.getString(R.styleable.TitleInputText_inputEditHint)
        val inputEditGravity: Int = typeArray.getInteger(R.styleable.TitleInputText_inputEditTextPosition, 0)
        val inputEditBackground: Drawable? = typeArray.getDrawable(R.styleable.TitleInputText_inputEditBackground)
        // Recycled before any view is touched, since the locals already hold every value needed
        // afterward.
        typeArray.recycle()

        //全局属性
        setGravity(Gravity.CENTER)
        // A title position of 2 selects LinearLayout.HORIZONTAL (0). Any other value, including
        // the default 0, stacks the title above the input vertically (1).
        orientation = if (titlePosition == 2) 0 else 1
        //设置标题属性
        if (!TextUtils.isEmpty(titleText))
            view_input_title.text = titleText
        if (titleTextSize > 0)
            view_input_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        if (isTitleCenter) {
            view_input_title.gravity = Gravity.CENTER
        }
        if (titlePadding > 0)
            view_input_title.setPadding(titlePadding, titlePadding, titlePadding, titlePadding)
        // A color of 0 counts as unset, so fully transparent black can't be applied through this
        // attribute.
        if (titleTextColor != 0)
            view_input_title.setTextColor(titleTextColor!!)
        // An explicit width wins over weight. The weight is applied only when no positive width
        // was given, so a width of 80px with a weight of 1 leaves the weight untouched.
        if (titleWidth > 0)
            view_input_title.width = titleWidth
        else if (titleWeight > 0)
            (view_input_title.layoutParams as LayoutParams).weight = titleWeight
        //设置输入框属性
        if (inputEditTextSize > 0)
            view_input_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputEditTextSize.toFloat())
        if (inputEditIsRight) {
            view_input_edittext.gravity = Gravity.RIGHT
        }
        if (inputEditPadding > 0)
            view_input_edittext.setPadding(inputEditPadding, inputEditPadding, inputEditPadding, inputEditPadding)
        if (inputEditTextColor != 0)
            view_input_edittext.setTextColor(inputEditTextColor!!)
        if (inputEditWeight > 0)
            (view_input_edittext.layoutParams as LayoutParams).weight = inputEditWeight
        if (!TextUtils.isEmpty(inputEditHint))
            view_input_edittext.hint = inputEditHint
        // Runs after the inputEditIsRight check, so either setting alone right-aligns the edit
        // text. Any other position value leaves whatever gravity was set above.
        if (inputEditGravity == 2)
            view_input_edittext.gravity = Gravity.RIGHT
        // Only a supplied drawable replaces the background. Without one, the inflated background
        // stays.
        if (inputEditBackground != null)
            view_input_edittext.background = inputEditBackground
    }

    /**
     * 设置横向竖向
     */
    fun setVertical(isVertical: Boolean) {
        // Maps true to LinearLayout.VERTICAL (1) and false to HORIZONTAL (0), the same constants
        // the constructor chooses between.
        orientation = if (isVertical) 1 else 0
    }

    // Returns the live title view, so callers can change properties that have no setter here.
    fun getTitle(): TextView {
        return view_input_title
    }

    /*标题属性赋值*/

    /**
     * 标题：文字
     */
    fun setTitleText(titleText: String) {
        // An empty string is ignored, so this setter can't clear the title.
        if (!TextUtils.isEmpty(titleText)) {
            view_input_title.text = titleText
        }
    }

    /**
     * 标题：字体大小
     */
    fun setTitleTextSize(titleTextSize: Float) {
        // Size is in raw pixels, not sp, the same as the constructor's pixel-sized attributes.
        if (titleTextSize > 0)
            view_input_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
    }

    /**
     * 标题：对齐方式
     */
    fun setTitleGrivaty(gravity: Int) {
        // Unlike most setters here, gravity has no guard, so 0 is passed through.
        view_input_title.gravity = gravity
    }

    /**
     * 标题：内边距样式
     */
    fun setTitleTextPadding(titleTextPadding: Int) {
        if (titleTextPadding > 0)
            view_input_title.setPadding(titleTextPadding, titleTextPadding, titleTextPadding, titleTextPadding)
    }

    /**
     * 标题：颜色
     */
    fun setTitleTextColor(titleTextColor: Int) {
        if (titleTextColor != 0)
            view_input_title.setTextColor(titleTextColor)
    }

    /**
     * 标题：宽度
     */
    fun setTitleWidth(titleWidth: Int) {
        if (titleWidth > 0)
            view_input_title.width = titleWidth
    }

    /**
     * 标题：左右占比
     */
    fun setTitleWeight(titleWeight: Float) {
        // The cast works because the title is a direct child of this LinearLayout. Only a positive
        // weight is written.
        if (titleWeight > 0)
            (view_input_title.layoutParams as LayoutParams).weight = titleWeight
    }

    /*输入框属性赋值*/

    /**
     * 输入框：获取输入文字
     */
    fun getInputText(): String {
        return view_input_edittext.text.toString()
    }

    fun getInputEdit(): EditText {
        return view_input_edittext
    }

    /**
     * 输入框：赋值
     */
    fun setInputText(txt: String) {
        view_input_edittext.setText(txt)
    }

    /**
     * 输入框：文字大小
     */
    fun setInputTextSize(inputTextSize: Float) {
        if (inputTextSize > 0)
            view_input_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize)
    }

    /**
     * 输入框：文字对齐方式
     */
    fun setInputGravity(gravity: Int) {
        view_input_edittext.gravity = gravity
    }

    /**
     * 输入框：内边距
     */
    fun setInputEditPadding(inputEditPadding: Int) {
        if (inputEditPadding > 0)
            view_input_edittext.setPadding(inputEditPadding, inputEditPadding, inputEditPadding, inputEditPadding)
    }

    /**
     * 输入框：文字颜色
     */
    fun setInputTextColor(inputTextColor: Int) {
        if (inputTextColor != 0)
            view_input_edittext.setTextColor(inputTextColor)
    }

    /**
     * 输入框：左右占比
     */
    fun setInputWeight(inputWeight: Float) {
        if (inputWeight > 0)
            (view_input_edittext.layoutParams as LayoutParams).weight = inputWeight
    }

    /**
     * 输入框：提示文案
     */
    fun setInputEditHint(inputHint: String) {
        if (!TextUtils.isEmpty(inputHint))
            view_input_edittext.hint = inputHint
    }

    /**
     * 输入框：文字对齐方式
     */
    fun setInputEditGravity(gravity: Int) {
        // Same effect as setInputGravity.
        view_input_edittext.gravity = gravity
    }

    /**
     * 输入框：背景
     */
    fun setInputEditBackground(inputBackground: Drawable?) {
        // Unlike the constructor, this passes null through, which removes the background.
        view_input_edittext.background = inputBackground
    }

    /**
     * 输入框：单行 or 多行
     */
    fun setInputEditLine(line: Int) {
        // A count of 1 makes the field single-line, a larger count fixes its height to that many
        // lines, and 0 or a negative count changes nothing.
        if (line > 0) {
            if (line == 1)
                view_input_edittext.setSingleLine()
            else {
                view_input_edittext.setLines(line)
            }
        }
    }

    /**
     * 输入类型
     */
    fun setInputType(inputType: Int) {
        // EditText.setInputType also updates the key listener and how text is displayed, while
        // setRawInputType below changes only the type reported to the keyboard.
        view_input_edittext.inputType = inputType
    }

    /**
     * 输入类型
     */
    fun setRawInputType(inputType: Int) {
        view_input_edittext.setRawInputType(inputType)
    }

}
