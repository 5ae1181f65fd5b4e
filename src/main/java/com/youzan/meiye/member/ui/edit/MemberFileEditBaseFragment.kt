/*
 * Builds an edit dialog of member file fields from a list of MemberFileListEntity, with one row
 * and one divider per entity, and picks a text, date or photo row by the entity's type. initView
 * runs the subclass's initData and initListeners, then sets up the title bar, which also rebuilds
 * the content: the layout is cleared, the subclass's prepareContent rows are added, then the
 * entity rows. Each edit writes the new value into its entity and hands it to the subclass's
 * saveEntity. Photo rows are tagged with the entity id so updatePhotoCount can find them later.
 */
package com.youzan.meiye.member.ui.edit

import android.support.v4.content.res.ResourcesCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import com.youzan.meiye.core.widget.itemview.ItemEditText
import com.youzan.meiye.core.widget.itemview.ItemPhotoView
import com.youzan.meiye.core.widget.itemview.ItemTextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberFileListEntity
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.base.DatePickerDialog
import com.youzan.meiye.ui.bar.CommonTitleLayout

abstract class MemberFileEditBaseFragment : BaseDialogFragment(), MemberPhotoEditFragment.OnPhotoChangeListener {
    /**
     * Touches outside the dialog do not close it; the title bar's left action is the way out.
     */
    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    abstract fun initData()

    abstract fun initListeners()

    abstract fun getTitleText(): String

    abstract fun onTitleRightClick()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_member_file_edit
    }

    override fun initView() {
        // Runs before initTitleBar, so anything initData sets up is in place when the title text
        // is read and the rows are built.
        initData()

        initListeners()

        initTitleBar()
    }

    private fun initTitleBar() {
        view!!.findViewById<CommonTitleLayout>(R.id.member_file_edit_title_bar).setTitleTextView(getTitleText())
        view!!.findViewById<CommonTitleLayout>(R.id.member_file_edit_title_bar).setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                // Only dismisses, because every edit has already been passed to saveEntity as it
                // happened.
                dismissDialog()
            }
        })
        view!!.findViewById<CommonTitleLayout>(R.id.member_file_edit_title_bar).setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                this@MemberFileEditBaseFragment.onTitleRightClick()
            }
        })

        // This is the only place that builds the rows, so the list given to setEntityList after
        // this point is not shown.
        refreshContent()
        setLeftIconRes(false)
    }

    /**
     * When null, only the rows from prepareContent appear.
     */
    private var entityList:List<MemberFileListEntity>? = null

    fun setEntityList(list:List<MemberFileListEntity>?) {
        entityList = list
    }

    private fun refreshContent() {
        // Clearing first keeps a repeated call from duplicating rows.
        view!!.findViewById<LinearLayout>(R.id.member_file_content_layout).removeAllViews()

        prepareContent()
        entityList?.let {
            for (entity in it) {
                // A null row, meaning an unknown type, skips both the row and its divider, so
                // three known entities add six children after prepareContent's rows.
                createItemView(entity)?.let {
                    getLastClickTime(it)
                    getLastClickTime(createDividerView())
                }
            }
        }
    }

    private fun createDividerView(): View {
        val view = View(context)
        view.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_0_5))
        view.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.line_list_split_color, null))
        return view
    }

    private fun createItemView(entity: MemberFileListEntity): View? {
        // type 1 is free text, 2 a date, 3 photos; other types get no row
        var view:View? = null
        if (entity.type == 1) {
            view = createEditItem(entity)
        } else if (entity.type == 2) {
            view = createDateItem(entity)
        } else if (entity.type == 3) {
            view = createPhotoItem(entity)
        }
        return view
    }

    /**
     * Only saves the entity; the row's photo count changes only when updatePhotoCount is called.
     */
    override fun onFilesChanged(entity: MemberFileListEntity) {
        saveEntity(entity)
    }

    private fun createPhotoItem(entity: MemberFileListEntity) : View{
        val itemPhotoView = ItemPhotoView(requireContext())
        itemPhotoView.setTitle(entity.name)
        itemPhotoView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_56))
        itemPhotoView.setTitleMaxLines(2)
        itemPhotoView.setTitleEms(5)
        // A null list shows zero photos.
        itemPhotoView.setPhotoCount(entity.valueList?.size?:0)
        itemPhotoView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Gives the photo editor an empty list to work on instead of null.
                if (entity.valueList == null) {
                    entity.valueList = arrayListOf()
                }
                MemberPhotoEditFragment.show(requireActivity(), entity, this@MemberFileEditBaseFragment)
            }
        })
        // updatePhotoCount matches rows by this tag; dividers carry none.
        itemPhotoView.tag=entity.id
        return itemPhotoView
    }

    private fun createDateItem(entity: MemberFileListEntity) : View {
        val textItem = ItemTextView(context)
        textItem.setTitle(entity.name)
        // The hint holds either the stored date or the placeholder, and it is also the value
        // handed to the picker below.
        textItem.hint = if (entity.value.isNullOrEmpty()) getString(R.string.please_select) else entity.value
        textItem.setOnClickListener {
            DatePickerDialog.newInstance(textItem.hint, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, day: Int) {
                    // Parts are joined without zero padding, so a single-digit month or day stays
                    // one digit.
                    val date = "$year-$month-$day"
                    textItem.hint = date
                    entity.value = date
                    saveEntity(entity)
                }
            }).show(fragmentManager, "date_picker")
        }
        textItem.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_56))
        textItem.setTitleMaxLines(2)
        textItem.setTitleEms(5)

        return textItem
    }

    private fun createEditItem(entity: MemberFileListEntity): View {
        val editItem = ItemEditText(context)
        editItem.setTitle(entity.name)
        // The value is set before the watcher is attached, so the initial fill does not trigger
        // saveEntity.
        editItem.setEditText(entity.value)
        editItem.getEditTextView().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs on every text change, so saveEntity is called once per keystroke.
                entity.value = editItem.getText()
                saveEntity(entity)
            }
        })
        editItem.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_56))
        editItem.setTitleMaxLines(2)
        editItem.setTitleEms(5)
        editItem.setLengthFilter(200, false)

        return editItem
    }

    /**
     * Called after the layout is cleared and before the entity rows, so its views come first.
     */
    abstract fun prepareContent()

    abstract fun saveEntity(entity: MemberFileListEntity)

    /** Shows or hides the title bar's back icon. */
    private fun setLeftIconRes(show: Boolean) {
        view!!.findViewById<CommonTitleLayout>(R.id.member_file_edit_title_bar).setBackVisible(show)
    }

    /**
     * Appends the view to the content layout, so rows appear in call order.
     */
    fun getLastClickTime(v:View) {
        view!!.findViewById<LinearLayout>(R.id.member_file_content_layout).addView(v)
    }

    fun updatePhotoCount(entity: MemberFileListEntity) {
        // Only photo entities are handled; other types leave the rows untouched.
        if (entity.type == 3) {
            for (pos in 0 until view!!.findViewById<LinearLayout>(R.id.member_file_content_layout).childCount) {
                val child = view!!.findViewById<LinearLayout>(R.id.member_file_content_layout).getChildAt(pos)
                if (child.tag == entity.id) {
                    // The safe cast ignores any child with a matching tag that is not a photo row.
                    val photoView = child as? ItemPhotoView
                    photoView?.let {
                        it.setPhotoCount(entity.valueList!!.size)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
