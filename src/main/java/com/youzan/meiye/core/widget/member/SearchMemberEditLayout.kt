/*
 * Phone-number member search field built on the base search layout. Edits to the phone EditText,
 * and Enter key releases, start a delayed search; empty text cancels it instead. Choosing a popup
 * row sets the country code from the member and forwards the entity to the registered listener.
 * Styled attributes set the title, hint, length limit, input type, required marker and
 * country-code visibility. countryCode is the current selection; the picker dialog,
 * setCountryByCode and member selection all update it together with the visible label.
 */
package com.youzan.meiye.core.widget.member

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.commonapi.model.CountryCodeEntity
import com.youzan.meiye.core.R
import com.youzan.meiye.core.fragment.CountryCodeDialogFragment
import com.youzan.meiye.memberapi.model.MemberListEntity
import java.util.concurrent.TimeUnit

class SearchMemberEditLayout : SearchMemberBaseLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflated into the base layout's ViewStub during construction.
     */
    override val layoutId: Int
        get() = R.layout.view_layout_member_edit_text

    /**
     * Called from the base constructor, so the views it looks up already exist but this class's
     * property initializers have not run yet.
     */
    override fun onInitAttributes(attrs: AttributeSet?) {
        // Kept in a field so setText can detach and reattach the same instance.
        mobileWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                onMobileChanged()
            }
        }
        (findCachedView(R.id.member_phone_et) as AppCompatEditText).addTextChangedListener(mobileWatcher)

        (findCachedView(R.id.member_phone_et) as AppCompatEditText).setOnKeyListener { v, keyCode, event ->
            var consumed = false
            // Enter is consumed on both key down and key up and hides the keyboard each time, but
            // only the up event calls onMobileChanged, so one press triggers one search.
            if (keyCode.toInt() == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideKeyboard(v)
                if (event.action == KeyEvent.ACTION_UP) {
                    onMobileChanged()
                }
                consumed = true
            }

            consumed
        }

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SearchMemberEditLayout)
        val title = typeArray.getString(R.styleable.SearchMemberEditLayout_itemMemberEditTextTitle)
        val hint = typeArray.getString(R.styleable.SearchMemberEditLayout_itemMemberEditTextHint)
        // Defaults -1 and 0 mean the attribute is absent; the later checks then leave the
        // EditText's layout values unchanged.
        val maxLength = typeArray.getInt(R.styleable.SearchMemberEditLayout_itemMemberEditTextMax, -1)
        val inputType = typeArray.getInt(R.styleable.SearchMemberEditLayout_android_inputType, 0)
        val necessary = typeArray.getBoolean(R.styleable.SearchMemberEditLayout_itemMemberEditTextNecessary, false)
        val showCountryCode = typeArray.getBoolean(R.styleable.SearchMemberEditLayout_itemMemberEditTextShowCountryCode, false)

        if (necessary) {
            (findCachedView(R.id.tv_necessary) as TextView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.tv_necessary) as TextView).visibility = View.GONE
        }

        // The default label and code are set together so they match until a picker or member
        // selection changes both.
        setCountryCodeVisible(showCountryCode)
        setCountryStr("中国 +86")
        // The countryCode property initializer runs after this and assigns the same "+86" again.
        countryCode = "+86"

        if (inputType != 0) {
            (findCachedView(R.id.member_phone_et) as AppCompatEditText).inputType = inputType
        }

        if (maxLength != -1) {
            (findCachedView(R.id.member_phone_et) as AppCompatEditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }

        if (!TextUtils.isEmpty(hint)) {
            (findCachedView(R.id.member_phone_et) as AppCompatEditText).hint = hint
        }


        if (!TextUtils.isEmpty(title)) {
            (findCachedView(R.id.tv_title) as TextView).text = title
        }

        // The TypedArray is returned to the system only after every attribute has been read.
        typeArray.recycle()
    }

    /**
     * Current country code; it is passed to the picker as the preselected value.
     */
    var countryCode = "+86"

    /**
     * Each call adds another click subscription to the country label.
     */
    fun bindCountryPicker(activity: FragmentActivity, listener: CountryCodeDialogFragment.OnCountryCodeSelectedListener) {
        // throttleFirst opens the dialog only on the first click in each 2-second window, so
        // double taps do not stack dialogs.
        com.jakewharton.rxbinding.view.RxView.clicks(findCachedView(R.id.country_code_tv) as TextView).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                CountryCodeDialogFragment.show(activity, countryCode, object : CountryCodeDialogFragment.OnCountryCodeSelectedListener {
                    override fun onCountryCodeSelected(countryCodeEntity: CountryCodeEntity) {
                        // The label and countryCode are updated before the caller's listener runs,
                        // so the listener can read the new countryCode.
                        setCountryStr(countryCodeEntity.getAllStr(" "))
                        countryCode = countryCodeEntity.code
                        listener.onCountryCodeSelected(countryCodeEntity)
                    }
                })
            }
        })
    }

    override fun onMemberSelected(entity: MemberListEntity?) {
        // Null results, from an empty search or an error, are ignored here. Without a registered
        // listener the country is not updated either.
        if (entity != null && memberSelectedListener != null) {
            //设置国家编码
            setCountryByCode(entity.countryCode)
            memberSelectedListener?.onMemberSelected(entity)
        }
    }

    /**
     * Returns the phone EditText's current content, which can be null.
     */
    fun getText(): Editable? {
        return (findCachedView(R.id.member_phone_et) as AppCompatEditText).text
    }

    private lateinit var mobileWatcher: TextWatcher

    /**
     * Shared by the text watcher and the Enter key. A non-empty text searches with the EditText as
     * the popup anchor; empty text only cancels the pending search. The text listener is notified
     * in both cases.
     */
    private fun onMobileChanged() {
        val phoneEt = findCachedView(R.id.member_phone_et) as AppCompatEditText
        val mobileStr = phoneEt.text.toString()

        if (!TextUtils.isEmpty(mobileStr)) {
            searchMembers(phoneEt, mobileStr)
        } else {
            mCompositeSubscription.clear()
        }
        textChangeListener?.onTextChanged(mobileStr)
    }

    private var memberSelectedListener: OnMemberSelectedListener? = null

    fun setOnMemberSelectedListener(listener: OnMemberSelectedListener) {
        this.memberSelectedListener = listener
    }


    private var textChangeListener: OnMemberTextChangeListener? = null

    fun setOnMemberTextChangeListener(listener: OnMemberTextChangeListener) {
        this.textChangeListener = listener
    }

    interface OnMemberSelectedListener {
        fun onMemberSelected(entity: MemberListEntity)
    }

    interface OnMemberTextChangeListener {
        fun onTextChanged(text: String?)
    }

    /**
     * Sets the text with the watcher detached, so programmatic text never starts a search; the
     * text listener is then called directly, since the watcher was bypassed.
     */
    fun setText(mobile: String?) {
        (findCachedView(R.id.member_phone_et) as AppCompatEditText).removeTextChangedListener(mobileWatcher)
        (findCachedView(R.id.member_phone_et) as AppCompatEditText).setText(mobile)
        (findCachedView(R.id.member_phone_et) as AppCompatEditText).addTextChangedListener(mobileWatcher)
        textChangeListener?.onTextChanged(mobile)
    }

    /**
     * Looks up code in the dialog's country list and updates both label and countryCode from the
     * first match. A null code, a null list or no match leaves both unchanged.
     */
    fun setCountryByCode(code: String?) {
        if (code == null) return
        CountryCodeDialogFragment.getCountryCodes()?.filter { code == it.code }?.firstOrNull()?.let {
            setCountryStr(it.getAllStr(" "))
            countryCode = it.code
        }
    }

    fun setCountryStr(s: String?) {
        (findCachedView(R.id.country_code_tv) as TextView).text = s
    }

    /**
     * The constraint Group applies this visibility to every view it references.
     */
    fun setCountryCodeVisible(visible: Boolean) {
        (findCachedView(R.id.country_code_group) as android.support.constraint.Group).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private var editViewCache: java.util.HashMap<Int, View?>? = null

    /**
     * Same lazy lookup as the base method, but with its own map: lookups from both classes go
     * through this override and editViewCache, and ids that resolve to null are looked up again on
     * each call.
     */
    override fun findCachedView(id: Int): View? {
        if (editViewCache == null) editViewCache = java.util.HashMap()
        var view: View? = editViewCache!![id]
        if (view == null) {
            view = findViewById(id)
            editViewCache!![id] = view
        }
        return view
    }
}
