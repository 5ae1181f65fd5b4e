/*
 * Builds a vertical form of input rows from a list of subscribe custom fields and later writes the
 * entered values back into those same field objects. loadFields empties the layout and its lookup
 * maps, then bindField picks a row kind from each field's type code: a text row for "0", "2" and
 * "3", an address and detail pair for "1", and a photo picker row for "4", each followed by a
 * divider. The maps textInputs, addressInputs and photoViews link each field to its views, and
 * pathCache holds the picked photo paths per photo row, so collectValues finds nothing until
 * loadFields has run. Text watchers and the photo picker callback report edits through
 * ContentListener, gated by the shared notifyEnabled flag.
 */
package com.youzan.meiye.subscribe.ui.edit.widget

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.utils.JsonUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.core.widget.dialog.PhotoPickerDialog
import com.youzan.meiye.core.widget.dialog.PhotoPickerFragment
import com.youzan.meiye.core.widget.itemview.ItemPhotoView
import com.youzan.meiye.orderapi.subscribe.model.SubscribeCustomField
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.ui.inputwidget.edittext.TitleInputText

/**
 * 自定义字段列表
 */
class CustomSubscribeList(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the list from the last non-null load; collectValues writes values into these same
     * objects and returns this list.
     */
    private var subscribeFields: ArrayList<SubscribeCustomField>? = null
    /**
     * May stay null, in which case the watchers and the picker callback skip notifying.
     */
    private var contentListener: ContentListener? = null
    //照片地址缓存
    private var pathCache: HashMap<ItemPhotoView, ArrayList<String>> = hashMapOf()
    /**
     * Rows for types "0", "2" and "3". The map is keyed by the field object, so lookup follows
     * SubscribeCustomField's equals and hashCode; a second field equal to an earlier one reuses
     * that row instead of adding another.
     */
    private val textInputs: HashMap<SubscribeCustomField, TitleInputText> = hashMapOf()
    /**
     * For type "1", each field maps to a one-entry map whose key is the address input and whose
     * value is the detail input; bindField and collectValues read it with keys.first() and
     * values.first().
     */
    private val addressInputs: HashMap<SubscribeCustomField, HashMap<TitleInputText, TitleInputText>> = hashMapOf()
    /**
     * Photo rows for type "4"; each view is also a key in pathCache.
     */
    private val photoViews: HashMap<SubscribeCustomField, ItemPhotoView> = hashMapOf()
    //EditText变化监听后消息通知控制
    private var notifyEnabled = true

    /**
     * Inflation constructor; delegates with a zero default style.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Rows are stacked top to bottom, so fields appear in list order, each with its divider below
     * it.
     */
    init {
        orientation = VERTICAL
    }

    companion object

    /**
     * 加载自定义字段
     * @param fields 自定义字段列表
     */
    fun loadFields(activity: FragmentActivity, fields: ArrayList<SubscribeCustomField>?) {
        // Editable mode: inputs stay enabled and empty fields show an input prompt.
        loadFields(activity, fields, false)
    }

    /**
     * 加载自定义字段
     * @param fields     自定义字段列表
     * @param scanEnable 是否只读
     */
    fun loadFields(activity: FragmentActivity, fields: ArrayList<SubscribeCustomField>?, scanEnable: Boolean) {
        // Child views, the field-to-view maps and pathCache are all emptied here, so every field
        // gets a fresh input that is added to the layout on each load.
        removeAllViews()
        textInputs.clear()
        addressInputs.clear()
        photoViews.clear()
        pathCache.clear()
        // A null list leaves subscribeFields as it was and only empties the layout and the maps.
        fields?.apply {
            subscribeFields = fields
            // Fields are bound in list order; a type code other than "0" to "4" adds no row and is
            // left out of collectValues.
            for (field in subscribeFields!!) {
                bindField(field, activity, scanEnable)
            }
        }
    }

    /**
     * 设置监听器
     */
    fun setContentListener(listener: ContentListener){
        // Only one listener is kept; a later call replaces it.
        contentListener = listener
    }

    /**
     * 收集所有字段的值，并保存在SubscribeCustomField的value字段中
     */
    fun collectValues(): ArrayList<SubscribeCustomField>? {
        // With no rows (nothing loaded, or only unknown types) a new empty list is returned rather
        // than subscribeFields.
        if (textInputs.size == 0 && addressInputs.size == 0 && photoViews.size == 0) {
            return arrayListOf()
        }

        //单行文本、多行文本、数字录入、类型
        for (entry in textInputs.entries) {
            // Writes the current text straight into the field object, so the caller sees it in the
            // list returned below.
            entry.key.value = entry.value.getInputText()
        }

        //地址栏收集
        for (entry in addressInputs.entries) {
            // Example: address "A" and detail "B" are stored as one JSON object with keys
            // "address" and "detail", the same keys bindField reads back with JsonUtil.parseMap.
            val addressMap = hashMapOf<String, String>()
            val addressInput = entry.value.keys.first().getInputText()
            val detailInput = entry.value.values.first().getInputText()
            addressMap["address"] = addressInput
            addressMap["detail"] = detailInput
            entry.key.value = JsonUtil.toJson(addressMap)
        }

        //照片类型收集
        for (entry in photoViews.entries) {
            // createPhotoView gives every photo view a pathCache entry, which is what the non-null
            // assertion relies on.
            val paths = pathCache[entry.value]!!
            // The path list is turned into an array before serializing, so the stored value is a
            // JSON array of strings, the shape the type "4" branch of bindField parses.
            val pathArray = paths.toArray()
            entry.key.value = JsonUtil.toJson(pathArray)
        }

        //所有字段此时已获取值
        return subscribeFields
    }

    private fun bindField(field: SubscribeCustomField, activity: FragmentActivity, scanEnable: Boolean) {
        // The type code picks the row kind; each branch looks its view up first and creates and
        // adds one only when the field has none yet.
        when (field.type) {
            "0" -> {//单行文本
                var inputText = textInputs[field]
                if (null == inputText) {
                    inputText = createTextInput()
                    textInputs[field] = inputText
                    addView(inputText)
                    addView(createDivider())
                }
                inputText.setTitleText(field.title!!)
                // Only the raw input type is set here, so the keyboard is for plain text while the
                // view's other input flags stay as they were. Type "0" gets no length limit in the
                // watcher.
                inputText.setRawInputType(InputType.TYPE_CLASS_TEXT)
                addInputFilter("0", inputText.getInputEdit(), field.isSingLine())

                // Read-only mode disables the editor and shows the stored value, or the
                // R.string.none hint when it is empty.
                if (scanEnable) {
                    //只读、默认显示
                    inputText.getInputEdit().isEnabled = false
                    if (!TextUtils.isEmpty(field.value)) {
                        inputText.setInputText(field.value!!)
                    } else {
                        inputText.setInputEditHint(resString(R.string.none))
                    }
                } else {
                    //非只读
                    if (!TextUtils.isEmpty(field.value)) {
                        inputText.setInputText(field.value!!)
                    } else {
                        // The editable prompt is formatted with the field title as its argument.
                        inputText.setInputEditHint(context.getString(R.string.subscribe_service_hint, field.title!!))
                    }
                }
            }
            "1" -> {//地址
                var addrInputText: TitleInputText
                var detailInputText: TitleInputText
                // A non-null entry means this field already has its pair, so the existing inputs
                // are reused.
                val detailInputTexts = addressInputs[field]
                if (null == detailInputTexts) {
                    addrInputText = createTextInput()
                    detailInputText = createTextInput()
                    // Both inputs are added before their dividers are paired, so the detail row
                    // sits directly below the address row.
                    addressInputs[field] = hashMapOf(addrInputText to detailInputText)

                    addView(addrInputText)
                    addView(createDivider())
                    addView(detailInputText)
                    addView(createDivider())
                } else {
                    addrInputText = detailInputTexts.keys.first()
                    detailInputText = detailInputTexts.values.first()
                }

                addrInputText.setTitleText(field.title!!)
                detailInputText.setTitleText(resString(R.string.subscribe_service_addr_detail))
                // The type "1" watcher adds no length limit; both inputs still notify the
                // listener.
                addInputFilter("1", addrInputText.getInputEdit(), field.isSingLine())
                addInputFilter("1", detailInputText.getInputEdit(), field.isSingLine())

                if (!TextUtils.isEmpty(field.value)) {
                    // The stored value is parsed as a JSON object; a missing "address" or "detail"
                    // key becomes an empty string and is handled like an empty value.
                    val addrJosn = JsonUtil.parseMap(field.value)
                    val defaultAddr = addrJosn["address"] ?: ""
                    val defaultDetailAddr = addrJosn["detail"] ?: ""

                    if (scanEnable){
                        addrInputText.getInputEdit().isEnabled = false
                        detailInputText.getInputEdit().isEnabled = false

                        if (!TextUtils.isEmpty(defaultAddr)){
                            addrInputText.setInputText(defaultAddr)
                        }else{
                            addrInputText.setInputEditHint(resString(R.string.none))
                        }

                        if (!TextUtils.isEmpty(defaultDetailAddr)){
                            detailInputText.setInputText(defaultDetailAddr)
                        }else{
                            detailInputText.setInputEditHint(resString(R.string.none))
                        }
                    }else{
                        if (!TextUtils.isEmpty(defaultAddr)){
                            addrInputText.setInputText(defaultAddr)
                        }else{
                            addrInputText.setInputEditHint(resString(R.string.subscribe_service_addr_hint))
                        }

                        if (!TextUtils.isEmpty(defaultDetailAddr)){
                            detailInputText.setInputText(defaultDetailAddr)
                        }else{
                            detailInputText.setInputEditHint(resString(R.string.subscribe_service_addr_detail_hint))
                        }
                    }
                }else{
                    // With no stored value both inputs get the editing hints.
                    addrInputText.setInputEditHint(resString(R.string.subscribe_service_addr_hint))
                    detailInputText.setInputEditHint(resString(R.string.subscribe_service_addr_detail_hint))
                }
            }
            "2" -> {//数字录入
                var inputText = textInputs[field]
                if (null == inputText) {
                    inputText = createTextInput()
                    textInputs[field] = inputText
                    addView(inputText)
                    addView(createDivider())
                }
                inputText.setTitleText(field.title!!)
                // Unlike type "0", the full input type is set here, giving a numeric keyboard that
                // accepts a decimal point.
                inputText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                // The type "2" watcher caps length at 20 characters and allows at most two
                // characters after the point.
                addInputFilter("2", inputText.getInputEdit(), field.isSingLine())

                if (scanEnable) {
                    //只读、默认显示
                    inputText.getInputEdit().isEnabled = false
                    if (!TextUtils.isEmpty(field.value)) {
                        inputText.setInputText(field.value!!)
                    } else {
                        inputText.setInputEditHint(resString(R.string.none))
                    }
                } else {
                    //非只读
                    if (!TextUtils.isEmpty(field.value)) {
                        inputText.setInputText(field.value!!)
                    } else {
                        inputText.setInputEditHint(context.getString(R.string.subscribe_service_hint, field.title!!))
                    }
                }
            }
            "3" -> {//多行文本
                var inputText = textInputs[field]
                if (null == inputText) {
                    inputText = createTextInput()
                    textInputs[field] = inputText
                    addView(inputText)
                    addView(createDivider())
                }

                // isSingLine sets the line limit here and the watcher cap: 20 characters for
                // single line, 300 otherwise.
                if (field.isSingLine()) {
                    inputText.setInputEditLine(1)
                } else {
                    // Multi-line text that overflows is ellipsized at the end instead of being
                    // held to one line.
                    inputText.getInputEdit().ellipsize = TextUtils.TruncateAt.END
                }

                inputText.setTitleText(field.title!!)
                addInputFilter("3", inputText.getInputEdit(), field.isSingLine())
                if (scanEnable) {
                    //只读、默认显示
                    inputText.getInputEdit().isEnabled = false
                    if (!TextUtils.isEmpty(field.value)) {
                        inputText.setInputText(field.value!!)
                    } else {
                        inputText.setInputEditHint(resString(R.string.none))
                    }
                } else {
                    //非只读
                    if (!TextUtils.isEmpty(field.value)) {
                        inputText.setInputText(field.value!!)
                    } else {
                        inputText.setInputEditHint(context.getString(R.string.subscribe_service_hint, field.title!!))
                    }
                }
            }
            "4" -> {//纯图片
                var photoView = photoViews[field]
                if (null == photoView) {
                    // createPhotoView also registers an empty pathCache entry and the picker click
                    // handler.
                    photoView = createPhotoView(activity, field.title!!, scanEnable)
                    photoViews[field] = photoView
                    addView(photoView)
                    addView(createDivider())
                }

                if (!TextUtils.isEmpty(field.value)) {
                    // The stored value is parsed as a JSON array of strings through the type
                    // token, the same shape collectValues writes.
                    val imgPaths = Gson().fromJson<Any>(field.value, StringListTypeToken().type) as ArrayList<String>
                    if (scanEnable) {
                        // Read-only: the photos are shown and the click listener is removed, so
                        // the picker cannot be opened.
                        photoView.setShowPhoto(imgPaths)
                        photoView.setOnClickListener(null)
                    } else {
                        // Editable: the parsed paths replace the empty cache entry, so the picker
                        // is launched with them and collectValues returns them unchanged unless
                        // the user picks again.
                        pathCache[photoView] = imgPaths
                        photoView.setPhotoCount(imgPaths.size)
                    }
                } else {
                    if (scanEnable) {
                        // Read-only with no stored value shows an empty photo list.
                        photoView.setShowPhoto(emptyList())
                    }
                }
            }
        }
    }

    /**
     * 创建文本输入控件
     */
    private fun createTextInput(): TitleInputText {
        // Each row is horizontal: a left-aligned 14sp title in a 116dp column with 16dp padding,
        // and an input that takes the remaining width through weight 1 and has no edit background.
        val textInput = TitleInputText(context)
        textInput.setVertical(false)
        textInput.setTitleWidth(DensityUtil.dp2px(context, 116.0))
        textInput.setTitleTextPadding(DensityUtil.dp2px(context, 16.0))
        textInput.setTitleTextColor(ContextCompat.getColor(context, R.color.text_normal))
        textInput.setTitleTextSize(DensityUtil.sp2px(context, 14f))
        textInput.setTitleGrivaty(Gravity.LEFT)

        textInput.setInputTextColor(ContextCompat.getColor(context, R.color.text_tip))
        textInput.setInputTextSize(DensityUtil.sp2px(context, 14f))
        textInput.setInputGravity(Gravity.LEFT)
        textInput.setInputWeight(1f)
        textInput.setInputEditBackground(null)

        return textInput
    }

    /**
     * 创建照片选择控件
     */
    private fun createPhotoView(activity: FragmentActivity, title: String, scanEnable: Boolean): ItemPhotoView {
        val photoView = ItemPhotoView(context)
        // The empty entry exists before any click, so both the picker launch and collectValues
        // find a list for this view.
        pathCache[photoView] = ArrayList()
        photoView.setTitle(title)
        // Width -1 is MATCH_PARENT; the height comes from the dp_56 dimension.
        val param = LinearLayout.LayoutParams(-1, resources.getDimensionPixelSize(R.dimen.dp_56))
        photoView.layoutParams = param
        photoView.setPhotoCount(0)

        photoView.setOnClickListener {
            // The picker is launched with this row's current path list.
            PhotoPickerFragment.launch(activity, pathCache[photoView]!!, object : PhotoPickerDialog.OnPickListener {
                override fun onPicked(pathList: ArrayList<String>) {
                    // The picked list replaces the cache entry and the count follows its size,
                    // e.g. picking three photos shows a count of 3.
                    pathCache[photoView] = pathList
                    photoView.setPhotoCount(pathList.size)
                    // Shares notifyEnabled with the text watchers, so whichever change comes first
                    // is the one reported.
                    if (null != contentListener && notifyEnabled){
                        notifyEnabled = false
                        contentListener!!.onContentChanged()
                    }
                }
            }, 4)
        }
        return photoView
    }

    /**
     * 创建线
     */
    private fun createDivider(): View {
        val divider = FrameLayout(context)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 0.5))
        divider.layoutParams = params
        divider.setBackgroundResource(R.color.line_item_split_color)
        return divider
    }

    private fun resString(id: Int): String {
        return context.getString(id)
    }

    /**
     * 输入框监听类型
     */
    private fun addInputFilter(type: String, editText: EditText, singleLine: Boolean) {
        // Every bindField call registers a watcher; loadFields gives each field a fresh input, so
        // watchers do not stack up across loads.
        editText.addTextChangedListener(object : TextWatcher {
            // The flag is cleared here and nothing in this class sets it back to true, so only the
            // first change is reported, even across later loadFields calls.
            override fun afterTextChanged(s: Editable?) {
                if (null != contentListener && notifyEnabled){
                    notifyEnabled = false
                    contentListener!!.onContentChanged()
                }
                when (type) {
                    "0", "1" -> {//单行文本、地址
                    }
                    "2" -> {//数字录入
                        val sourceText = s.toString()
                        //纯数字校验
                        if (sourceText.length > 20 || sourceText.contains(".") && sourceText.indexOf(".") < sourceText.length - 2 - 1) {
                            val clipStr = StringUtils.formatDecimal(StringUtils.truncate(sourceText, 20))
                            // setText runs this watcher again on the new text; the cursor is then
                            // moved to the end so typing continues after the clipped value.
                            editText.setText(clipStr)
                            editText.setSelection(clipStr.length)
                        }
                    }
                    "3" -> {//多行文本
                        val text = s.toString()
                        // The line mode passed at bind time picks the cap: StringUtils.truncate
                        // with 20 for single line, 300 otherwise, applied only once the text
                        // exceeds that length.
                        if (singleLine) {
                            if (text.length > 20) {
                                val clipStr = StringUtils.truncate(text, 20)
                                editText.setText(clipStr)
                                editText.setSelection(clipStr.length)
                            }
                        } else {
                            if (text.length > 300) {
                                val clipStr = StringUtils.truncate(text, 300)
                                editText.setText(clipStr)
                                editText.setSelection(clipStr.length)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Subclassing TypeToken keeps the ArrayList<String> type argument at runtime, so Gson can
     * build a list of strings from the JSON array.
     */
    class StringListTypeToken : TypeToken<ArrayList<String>>()

    /**
     * 监听文本框变化内容改变
     */
    interface ContentListener{
        /**
         * Called on the first text edit or photo pick; after that notifyEnabled stays false and no
         * further calls are made.
         */
        fun onContentChanged();
    }
}
