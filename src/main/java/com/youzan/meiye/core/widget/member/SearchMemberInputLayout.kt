/*
 * Drives a member form made of a phone field, a name field and a gender radio group. Each phone
 * change, or Enter, drops any bound member and submits a valid number through onMobileQuerySubmit.
 * Binding a member shows its avatar and name with memo, locks the name, hides gender and fills the
 * phone without re-triggering the search, then refreshes it from the member detail API. The
 * listener hears onMemberSelected or onInputCleared whenever the bound member changes.
 */
package com.youzan.meiye.core.widget.member

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.base.utils.PhoneUtils
import com.youzan.meiye.core.R
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText
import com.youzan.mobile.zannet.subscriber.BasicSubscriber
import com.youzan.yzimg.YzImgView

class SearchMemberInputLayout : BaseMemberLayout {
    /**
     * The bound member, or null while the form takes free input; only setMemberData and a detail
     * response make it non-null.
     */
    var currentMember: MemberListEntity? = null
        private set

    private var inputMemberListener: MemberInputListener? = null

    interface MemberInputListener {
        fun onMemberSelected(entity: MemberListEntity)
        fun onInputCleared()
    }

    /**
     * Kept as a field so setMobileWithoutSearch can detach and reattach this same watcher
     * instance.
     */
    private lateinit var mMobileWatcher: TextWatcher

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int = R.layout.view_layout_member_edit_input

    override fun setupListeners(set: AttributeSet?) {
        mMobileWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Runs before the search so a stale member and its pending detail request never
                // outlive an edited number.
                clearMemberState()
                // 只要手机号编辑框内容有变更，总是搜索
                searchByMobile()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { /*Nothing*/
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { /*Nothing*/
            }
        }
        findViewById<ClearableEditText>(R.id.member_phone_et).addTextChangedListener(mMobileWatcher)

        // Enter is consumed on both key down and key up, hiding the keyboard each time, but the
        // search runs only on ACTION_UP, so one press searches once.
        findViewById<ClearableEditText>(R.id.member_phone_et).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideSoftInput(v)
                if (event.action == KeyEvent.ACTION_UP) {
                    // 手机号输入，弹起输入法点“Go”时触发手机号搜索客户信息
                    searchByMobile()
                }
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    override fun bindMember(member: MemberListEntity?) {
        setMemberData(member)
    }

    private fun searchByMobile() {
        val mobile = findViewById<ClearableEditText>(R.id.member_phone_et).text.toString()
        // Only a number longer than three characters that PhoneUtils.isMobile accepts is
        // submitted; shorter or invalid input is ignored without feedback.
        if (mobile.length > 3 && PhoneUtils.isMobile(mobile)) {
            onMobileQuerySubmit(findViewById<ClearableEditText>(R.id.member_phone_et), mobile)
        }

    }

    private fun updateMemberViews() {
        if (currentMember == null) {
            findViewById<YzImgView>(R.id.avatar_iv).load("")
            // 恢复性别选项，允许编辑
            findViewById<ClearableEditText>(R.id.member_name_et).isEnabled = true
            findViewById<RadioGroup>(R.id.sex_rg).visibility = View.VISIBLE
            inputMemberListener?.onInputCleared()
        } else {
            // The listener is notified before the views are filled, so it sees the member while
            // the fields still show the old values.
            inputMemberListener?.onMemberSelected(currentMember!!)
            findViewById<YzImgView>(R.id.avatar_iv).load(currentMember!!.avatarFixed)
            // 有客户信息，禁止编辑，显示姓名，姓名后带memo,填充手机号,隐藏性别选项
            findViewById<ClearableEditText>(R.id.member_name_et).isEnabled = false
            findViewById<ClearableEditText>(R.id.member_name_et).setText(currentMember!!.getMemberNameWithMemo())
            // Setting the phone through the watcher would call clearMemberState and wipe the
            // member just shown.
            setMobileWithoutSearch(currentMember!!.mobile)
            findViewById<RadioGroup>(R.id.sex_rg).visibility = View.GONE
        }
    }

    // 清除输入框，恢复可编辑状态
    private fun clearMemberState() {
        currentMember = null
        // Cancels a pending detail request so a late response cannot rebind a member after the
        // input changed.
        mCompositeSubscription.clear()
        findViewById<YzImgView>(R.id.avatar_iv).load("")
        findViewById<ClearableEditText>(R.id.member_name_et).setText("")
        // 清空姓名编辑框，恢复性别选项，允许编辑
        findViewById<ClearableEditText>(R.id.member_name_et).isEnabled = true
        findViewById<RadioGroup>(R.id.sex_rg).visibility = View.VISIBLE
        findViewById<RadioGroup>(R.id.sex_rg).clearCheck()
        inputMemberListener?.onInputCleared()
    }

    @Suppress("ObjectLiteralToLambda")
    fun setMemberData(memberEntity: MemberListEntity?) {
        currentMember = memberEntity
        updateMemberViews()
        getMemberDetail()
    }

    private fun getMemberDetail() {
        // A missing member or a yzUid of zero or less skips the request; with yzUid 0 the entry
        // stays exactly as passed in.
        if ((currentMember?.yzUid ?: 0L) > 0L) {
            // At most one detail request is alive; an earlier one is cancelled before the new one
            // starts.
            mCompositeSubscription.clear()
            mCompositeSubscription.add(MeiyeMember.get().memberApiService().getMemberDetailWithOptions(currentMember!!.yzUid, false).subscribe(object : BasicSubscriber<MemberDetailEntity>(true) {
                override fun onNext(t: MemberDetailEntity?) {
                    // A null or non-member response leaves the current entry in place; otherwise
                    // the detail entity replaces it and the views are redrawn.
                    if (t != null && t.isMember()) {
                        currentMember = t
                        updateMemberViews()
                    }
                }
            }))
        }
    }

    // 设置手机号，但是不触发“根据手机号搜索”,
    private fun setMobileWithoutSearch(mobile: String?) {
        findViewById<ClearableEditText>(R.id.member_phone_et).removeTextChangedListener(mMobileWatcher)
        findViewById<ClearableEditText>(R.id.member_phone_et).setText(mobile ?: "")
        findViewById<ClearableEditText>(R.id.member_phone_et).addTextChangedListener(mMobileWatcher)
    }

    fun clearMobile() {
        // Unlike setMobileWithoutSearch this goes through the watcher, so it also clears the bound
        // member and triggers onInputCleared; the empty text then fails the search check.
        findViewById<ClearableEditText>(R.id.member_phone_et).setText("")
    }

    fun getMobile(): String = findViewById<ClearableEditText>(R.id.member_phone_et).text.toString()

    // 女：2，男：1，未选择：0
    fun getGender(): Int {
        val checkId = findViewById<RadioGroup>(R.id.sex_rg).checkedRadioButtonId
        // With no button checked, checkedRadioButtonId is -1, which matches neither id and falls
        // to 0.
        return when (checkId) {
            findViewById<RadioButton>(R.id.sex_girl_rb).id -> 2
            findViewById<RadioButton>(R.id.sex_boy_rb).id -> 1
            else -> 0
        }
    }

    fun getName() = findViewById<ClearableEditText>(R.id.member_name_et).text.toString()

    fun setInputMemberListener(memberInputListener: MemberInputListener) {
        this.inputMemberListener = memberInputListener
    }
}
