/*
 * An abstract filter row that inflates one layout holding a title, an action button, a tag flow
 * layout and two text inputs separated by a middle label, then configures it from XML styled
 * attributes. Construction reads the attributes, applies them through the public setters, wires
 * the tag adapter and click handling, and calls setupSubclassViews last, after every child view
 * exists. A view-type number decides which children are visible. Tag selection is kept in
 * mSelectedTagList and matched by tagId; the adapter's isSelected reads that list, so code that
 * changes the list calls refresh to redraw.
 */
package com.youzan.meiye.core.widget.itemview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.meiye.core.R
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.meiye.ui.flowlayout.FlowLayout
import com.youzan.meiye.ui.flowlayout.TagAdapter
import com.youzan.meiye.ui.flowlayout.TagFlowLayout
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText
import kotlinx.android.synthetic.main.view_layout_item_filter.view.*

abstract class ItemFilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
): ConstraintLayout(context, attrs) {

    // Only values 0 to 5 show anything; any other value leaves every optional child hidden after
    // hideAllViews.
    private var viewType: Int = 0
    // Stays null until setTagCheckListener is called, and is notified only from user clicks, never
    // from setTagSelect, selectAllTags or clearSelectedTags.
    private var tagCheckListener: TagCheckListener? = null
    // Both callbacks receive the adapter position of the clicked tag, not an index into
    // mSelectedTagList.
    interface TagCheckListener {
        fun onTagSelected(index: Int)
        fun onTagDeselected(index: Int)
    }
    // Protected so subclasses can read the current selection; entries are compared by tagId, not
    // by identity.
    protected var mSelectedTagList = arrayListOf<TagEntity>()
    init {
        initAttributes(context, attrs)
    }

    // The layout is inflated before any setter runs, because every setter writes to the inflated
    // children; the typed array is recycled before the values are applied.
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        setBackgroundResource(R.color.white)
        val view = LayoutInflater.from(context)
        view.inflate(R.layout.view_layout_item_filter, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.ItemFilterView)
        val actionBtnText = array.getString(R.styleable.ItemFilterView_itemFilter_action_text)
        val titleText = array.getString(R.styleable.ItemFilterView_itemFilter_title_text)
        val inputHintText = array.getString(R.styleable.ItemFilterView_itemFilter_input_hint)
        val inputHintTextFirst = array.getString(R.styleable.ItemFilterView_itemFilter_input_hint_first)
        val inputHintTextSecond = array.getString(R.styleable.ItemFilterView_itemFilter_input_hint_second)
        val inputMiddleText = array.getString(R.styleable.ItemFilterView_itemFilter_between_input_text)
        val viewType = array.getInt(R.styleable.ItemFilterView_itemFilter_view_type, 0)
        val inputType = array.getInt(R.styleable.ItemFilterView_android_inputType, InputType.TYPE_NULL)
        val hasInputType = array.hasValue(R.styleable.ItemFilterView_android_inputType)
        // True means pick mode: the value is inverted at the call below, so the inputs lose
        // focusability and act only as click targets.
        val inputTextEnable = array.getBoolean(R.styleable.ItemFilterView_itemFilter_input_pick_mode, false)
        val tagCanCancel = array.getBoolean(R.styleable.ItemFilterView_itemFilter_tag_can_cancel, false)
        // The default of -1 is never applied. Because setViewType runs first, a positive value
        // here overrides the single-selection limit of types 3 to 5; for example, type 3 with a
        // limit of 2 ends with a limit of 2.
        val maxTagCount =  array.getInt(R.styleable.ItemFilterView_itemFilter_tag_max_pick,-1)
        array.recycle()
        setViewType(viewType)
        setActionBtnText(actionBtnText)
        setTitleText(titleText)
        setInputMiddleText(inputMiddleText)
        // Without the attribute a typed field keeps the EditText's own type, a picked one the null type.
        if (hasInputType || inputTextEnable) {
            setInputType(inputType)
        }
        setInputTextEnable(!inputTextEnable)
        setTagCanCancel(tagCanCancel)
        if(maxTagCount > 0){
            setMaxSelectedCount(maxTagCount)
        }
        // Null or empty hints are skipped, so the layout's own hints remain. The shared hint is
        // set on both inputs first, and the per-input hints then override it; for example, a
        // shared hint "A" with a second hint "B" leaves the first input showing "A" and the second
        // showing "B".
        inputHintText
                .takeIf {it.isNullOrEmpty().not()
                }?.apply {
                    setInputHintText(this)
                }
        inputHintTextFirst
                .takeIf {!it.isNullOrEmpty()
                }?.apply {
                    setFirstInputHintText(this)
                }
        inputHintTextSecond
                .takeIf {!it.isNullOrEmpty()
                }?.apply {
                    setSecondInputHintText(this)
                }
        initTagFlowLayout()
        setupSubclassViews()
    }
    private fun initTagFlowLayout() {
        // The adapter starts with an empty list; setTagList supplies the data later.
        val adapter = object : TagAdapter<TagEntity>(ArrayList<TagEntity>()) {
            override fun getView(parent: FlowLayout?, position: Int, t: TagEntity?): View {
                val view = LayoutInflater.from(parent?.getContext()).inflate(R.layout.view_member_tag, parent, false) as TextView
                view.setBackgroundResource(R.drawable.bg_edit_member_tag)
                // Newlines are removed so each tag label renders on a single line.
                view.text = t?.tagName?.replace("\n", "")
                view.isFocusable = true
                view.isFocusableInTouchMode = true
                return view
            }

            // A tag is shown as selected when any selected entry has the same tagId, even if it is
            // a different object; a null item is never selected.
            override fun isSelected(position: Int, t: TagEntity?): Boolean {
                return mSelectedTagList.any {
                    t != null && it.tagId == t.tagId
                }
            }
        }
        filter_item_tag_flow_layout.setAdapter(adapter)
        filter_item_tag_flow_layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            // The checked argument is the new state. On deselect, the first entry with the same
            // tagId is removed, and the listener fires only if such an entry was found. On select,
            // the adapter's item is appended and reported. Returning true reports the click as
            // handled.
            override fun onTagClick(view: View, position: Int, checked: Boolean): Boolean {
                if (checked.not()) {
                    val index = mSelectedTagList.indexOfFirst {
                        it.tagId == (filter_item_tag_flow_layout.adapter.getItem(position) as TagEntity).tagId
                    }
                    if (index >= 0) {
                        mSelectedTagList.removeAt(index)
                        tagCheckListener?.onTagDeselected(position)
                    }
                } else {
                    val tag = filter_item_tag_flow_layout.adapter.getItem(position) as TagEntity
                    mSelectedTagList.add(tag)
                    tagCheckListener?.onTagSelected(position)
                }
                return true
            }
        })

    }

    fun setViewType(type: Int) {
        viewType = type
        updateViewVisibility()
    }
    private fun updateViewVisibility() {
        hideAllViews()
        // 0 shows the button; 1 shows the button and tags; 2 shows both inputs with the middle
        // label; 3 shows tags, the first input and the label; 4 shows tags and both inputs; 5
        // shows tags only.
        when (viewType) {
            0 -> {
                filter_item_action_btn.visibility = View.VISIBLE
            }
            1 -> {
                filter_item_action_btn.visibility = View.VISIBLE
                filter_item_tag_flow_layout.visibility = View.VISIBLE
            }
            2 -> {
                filter_item_first_input_et.visibility = View.VISIBLE
                filter_item_middle_tv.visibility = View.VISIBLE
                filter_item_second_input_et.visibility = View.VISIBLE
            }
            3 -> {
                filter_item_tag_flow_layout.visibility = View.VISIBLE
                filter_item_first_input_et.visibility = View.VISIBLE
                filter_item_middle_tv.visibility = View.VISIBLE
                // Types 3, 4 and 5 force single tag selection, while types 0 to 2 leave the
                // current limit unchanged.
                setMaxSelectedCount(1)
            }
            4 -> {
                filter_item_tag_flow_layout.visibility = View.VISIBLE
                filter_item_first_input_et.visibility = View.VISIBLE
                filter_item_middle_tv.visibility = View.VISIBLE
                filter_item_second_input_et.visibility = View.VISIBLE
                setMaxSelectedCount(1)
            }
            5 -> {
                filter_item_tag_flow_layout.visibility = View.VISIBLE
                setMaxSelectedCount(1)
            }

        }
    }
    // Hiding everything first means switching types leaves no child visible from the previous
    // type.
    private fun hideAllViews() {
        filter_item_action_btn.visibility = View.GONE
        filter_item_tag_flow_layout.visibility = View.GONE
        filter_item_first_input_et.visibility = View.GONE
        filter_item_middle_tv.visibility = View.GONE
        filter_item_second_input_et.visibility = View.GONE
    }
    fun setActionBtnText(string: String?) {
        filter_item_action_btn.setText(string)
    }

    fun getActionBtnText() = filter_item_action_btn.text

    fun setActionBtnClickListener(listener: View.OnClickListener?) {
        filter_item_action_btn.setOnClickListener(listener)
    }

    fun setTitleText(string: String?) {
        filter_item_title_tv.setText(string)
    }

    fun getTitleText() = filter_item_title_tv.text
    //两个输入框中间的固定文案
    fun setInputMiddleText(string: String?) {
        filter_item_middle_tv.setText(string)
    }

    fun getInputMiddleText() = filter_item_middle_tv.text
    fun setInputHintText(hint: String?) {
        setFirstInputHintText(hint)
        setSecondInputHintText(hint)
    }

    fun setFirstInputHintText(hint: String?){
        filter_item_first_input_et.hint = hint
    }   public fun setSecondInputHintText(hint: String?){
        filter_item_second_input_et.hint = hint
    }

    // Visibility follows the list contents regardless of view type, so a non-empty list shows the
    // tags even in type 0 or 2. The current selection is not cleared here.
    fun setTagList(tagList: List<TagEntity>?) {
        if(tagList.isNullOrEmpty().not()){
            filter_item_tag_flow_layout.visibility = View.VISIBLE
        }else{
            filter_item_tag_flow_layout.visibility = View.GONE
        }
        filter_item_tag_flow_layout.adapter.setData(tagList)
    }
    fun setMaxSelectedCount(count: Int) {
        filter_item_tag_flow_layout.maxSelectCount = count
    }
    // Private, so it is set only from the XML attribute during construction.
    private fun setTagCanCancel(canCancel:Boolean){
        filter_item_tag_flow_layout.setCanCancel(canCancel)
    }
    fun getMaxSelectedCount() = filter_item_tag_flow_layout.maxSelectCount

    // Passed straight to the flow layout and separate from TagCheckListener; setting one does not
    // affect the other.
    fun setTagSelectedListener(selectedListener: TagFlowLayout.OnTagSelectedListener?) {
        filter_item_tag_flow_layout.setOnSelectListener(selectedListener)
    }

    fun setTagCheckListener(listener: TagCheckListener) {
        tagCheckListener = listener
    }

    // Replaces the whole selection with the tag at this adapter position. An out-of-range index is
    // ignored and leaves the selection unchanged, and tagCheckListener is not called.
    fun setTagSelect(index: Int) {
        if (index >= 0 && index < filter_item_tag_flow_layout.adapter.getDataList().size) {
            mSelectedTagList.clear()
            val tag = filter_item_tag_flow_layout.adapter.getItem(index) as TagEntity
            mSelectedTagList.add(tag)
            filter_item_tag_flow_layout.refresh()
        }
    }

    // Copies every adapter item into the selection and redraws; tagCheckListener is not called.
    fun selectAllTags() {
        mSelectedTagList.clear()
        filter_item_tag_flow_layout.adapter.getDataList()?.forEach { tag ->
            mSelectedTagList.add(tag as TagEntity)
        }
        filter_item_tag_flow_layout.refresh()
    }

    fun clearSelectedTags() {
        mSelectedTagList.clear()
        filter_item_tag_flow_layout.refresh()
    }
    // The item is removed only for a valid index, but the empty check runs in every case, so the
    // tag area hides as soon as the adapter holds no items.
    fun removeTagAt(index: Int) {
        if (index >= 0 && index < filter_item_tag_flow_layout.adapter.getDataList().size) {
            filter_item_tag_flow_layout.adapter.removeItem(index)

        }
        if (filter_item_tag_flow_layout.adapter.getDataList().size == 0) {
            filter_item_tag_flow_layout.visibility = View.GONE
        }
    }

    // Both inputs always share one input type; in pick mode the construction code passes TYPE_NULL
    // unless the attribute supplies another value.
    fun setInputType(type: Int) {
        filter_item_first_input_et.inputType = type
        filter_item_second_input_et.inputType = type
    }
    fun setFirstInputText(string: String?) {
        filter_item_first_input_et.setText(string)
    }
    // Returns the field's live Editable, so later edits are visible through the returned object.
    fun getFirstInputText() = filter_item_first_input_et.text
    fun setSecondInputText(string: String?) {
        filter_item_second_input_et.setText(string)
    }
    fun getFirstInputWidget() = filter_item_first_input_et
    fun getSecondInputWidget() = filter_item_second_input_et
    fun getSecondInputText() = filter_item_second_input_et.text

    // This changes focusability only, not enabled state, so click listeners set through the two
    // methods below still fire when focus is disabled.
    fun setInputTextEnable(inputTextEnable : Boolean){
        filter_item_first_input_et.isFocusable = inputTextEnable
        filter_item_second_input_et.isFocusable = inputTextEnable
        filter_item_first_input_et.isFocusableInTouchMode = inputTextEnable
        filter_item_second_input_et.isFocusableInTouchMode = inputTextEnable
    }
    fun setFirstInputClickListener(listener: OnClickListener?){
        filter_item_first_input_et.setOnClickListener(listener)
    }
    fun setSecondInputClickListener(listener: OnClickListener?){
        filter_item_second_input_et.setOnClickListener(listener)
    }
    //子类实现注入自己的逻辑
    abstract fun setupSubclassViews()
}
