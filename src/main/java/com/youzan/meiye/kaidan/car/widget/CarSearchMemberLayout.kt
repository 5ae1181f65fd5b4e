/*
 * A member picker for an order screen: the user types into a search box, the base
 * SearchMemberBaseLayout runs the search, and the chosen member replaces the box with an info
 * card. currentMember is the single source of state. Every path, whether popup selection, delete
 * button or setMemberData, goes through setCurrentMember, which notifies MemberSelectListener only
 * when the yzUid changes, and then redraws through updateMemberView. A separate reservation block
 * shows the name and mobile of an OrderReserveInfoEntity, or hides when there is none.
 */
package com.youzan.meiye.kaidan.car.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.core.helper.AmountFormatter
import com.youzan.meiye.core.widget.member.SearchMemberBaseLayout
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.memberapi.model.MemberProfileInfoEntity
import com.youzan.meiye.orderapi.model.detail.OrderReserveInfoEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.yzimg.YzImgView

class CarSearchMemberLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SearchMemberBaseLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks for the host screen: a member chosen, a member cleared, or the create-member text
     * tapped.
     */
    interface MemberSelectListener {
        fun onMemberSelected(member: MemberListEntity)

        fun onMemberCleared()

        fun onCreateMemberClick()
    }

    fun setListener(listener: MemberSelectListener?) {
        this.listener = listener
    }

    /**
     * The member shown in the info card; null means the search box is visible instead.
     */
    private var currentMember: MemberListEntity? = null
    private var listener: MemberSelectListener? = null

    override val layoutId: Int
        get() = R.layout.layout_car_search_member

    /**
     * Wires the click, text and key handlers, then draws the empty state and applies the
     * create-member permission.
     */
    override fun onInitAttributes(attrs: AttributeSet?) {
        findViewById<TextView>(R.id.tv_create_member).setOnClickListener {
            listener?.onCreateMemberClick()
        }
        // Clearing the search text comes first, and setting null then notifies onMemberCleared if
        // a member was selected.
        findViewById<ImageView>(R.id.member_img_delete).setOnClickListener {
            findViewById<ClearableEditText>(R.id.edit_search).setText("")
            setCurrentMember(null)
            AnalyticsFacade.getInstance().trackViewClick(this@CarSearchMemberLayout, "p_car_delete_member")
        }
        // Every edit triggers a search, and searchCurrentText skips the search when the text is
        // empty.
        findViewById<ClearableEditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchCurrentText()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Enter is consumed on both key down and key up, and the keyboard is hidden each time, but
        // the search runs only on ACTION_UP, so one press searches once.
        findViewById<ClearableEditText>(R.id.edit_search).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideSoftKeyboard(v)
                if (event.action == KeyEvent.ACTION_UP) {
                    searchCurrentText()
                }
                true
            } else {
                false
            }
        }

        updateMemberView()
        hideMemberPopup()
    }

    /**
     * Sends a member picked through the base layout down the same path as programmatic selection.
     */
    override fun onMemberSelected(member: MemberListEntity?) {
        setCurrentMember(member)
    }

    override fun onPopupItemSelected() {
        AnalyticsFacade.getInstance().trackViewClick(this, "p_car_select_member")
    }

    /**
     * GONE removes the delete button's space, so a member shown this way cannot be cleared from
     * the UI.
     */
    fun setCanRemoveMember(isCanRemove: Boolean) {
        findViewById<ImageView>(R.id.member_img_delete).visibility = if (isCanRemove) View.VISIBLE else View.GONE
    }

    /**
     * Builds a MemberListEntity from the order buyer's fields, with gender placed inside a new
     * profileInfo, so a buyer feeds the same display and notification path as a searched member.
     */
    fun setMemberData(buyer: OrderBuyerEntity?) {
        if (buyer == null) {
            // The cast selects the MemberListEntity overload instead of calling this method again.
            setMemberData(null as MemberListEntity?)
        } else {
            val member = MemberListEntity().apply {
                this.yzUid = buyer.yzUid
                this.mobile = buyer.mobile
                this.name = buyer.name
                this.memberName = buyer.memberName
                this.memoName = buyer.memoName
                this.avatar = buyer.avatar
                this.uicAvatar = buyer.uicAvatar
                this.levelName = buyer.levelName
                this.levelAlias = buyer.levelAlias
                this.profileInfo = MemberProfileInfoEntity().apply {
                    this.gender = buyer.gender
                }
            }
            setMemberData(member)
        }
    }

    /**
     * Only a null member clears the search text; a non-null member leaves the text as it is,
     * hidden behind the info card.
     */
    fun setMemberData(memberListEntity: MemberListEntity?) {
        if (memberListEntity == null) {
            (findViewById<ClearableEditText>(R.id.edit_search)).setText("")
        }
        setCurrentMember(memberListEntity)
    }

    /**
     * Null hides the whole subscriber group, and missing name or mobile values are shown as
     * AmountFormatter.orNoDataText placeholders.
     */
    fun setReserveInfo(reserveEntity: OrderReserveInfoEntity?) {
        findViewById<TextView>(R.id.subscriber_tv_name).text = AmountFormatter.orNoDataText(reserveEntity?.name)
        // The mobile field shows the reserve entity's mobile number.
        findViewById<TextView>(R.id.subscriber_tv_mobile).text = AmountFormatter.orNoDataText(reserveEntity?.mobile)
        findViewById<Group>(R.id.subscriber_layout).visibility = if (reserveEntity == null) View.GONE else View.VISIBLE
    }

    fun getEditTextInput() = findViewById<ClearableEditText>(R.id.edit_search).text.toString()

    /**
     * Affects only the create-member text: it passes that view, the "p_Cm1" key and View.INVISIBLE
     * to PermissionManager.setVisibilityByPerm.
     */
    fun hideMemberPopup() {
        PermissionManager.setVisibilityByPerm("p_Cm1",
                findViewById<TextView?>(R.id.tv_create_member),
                View.INVISIBLE)
    }

    /**
     * The search is anchored to the search-edit container, so results position against the input
     * row.
     */
    private fun searchCurrentText() {
        val keywords = findViewById<ClearableEditText>(R.id.edit_search).text.toString()
        if (!TextUtils.isEmpty(keywords)) {
            searchMembers(findViewById<RelativeLayout>(R.id.layout_search_edit), keywords)
        }
    }

    /**
     * A change is detected by yzUid alone: an entity with the same yzUid as the current one,
     * including both being null, is not stored and fires no callback. The view is still redrawn
     * from whatever currentMember holds.
     */
    private fun setCurrentMember(memberListEntity: MemberListEntity?) {
        if (memberListEntity?.yzUid != currentMember?.yzUid) {
            currentMember = memberListEntity
            if (currentMember == null) {
                listener?.onMemberCleared()
            } else {
                listener?.onMemberSelected(currentMember!!)
            }
        }
        updateMemberView()
    }

    /**
     * Toggles between the search input and the info card, so only one is visible at a time.
     */
    private fun updateMemberView() {
        if (currentMember == null) {
            findViewById<RelativeLayout>(R.id.layout_search_edit).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layout_member_info).visibility = View.GONE
        } else {
            currentMember?.let {
                findViewById<RelativeLayout>(R.id.layout_search_edit).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_member_info).visibility = View.VISIBLE
                findViewById<YzImgView>(R.id.member_img_avatar).loadUrl(it.avatarFixed)
                findViewById<TextView>(R.id.member_tv_name).text = it.memberNameWithMemo
                findViewById<TextView>(R.id.member_tv_tag).text = it.levelName
                // The isEmpty() != false check is true for both a null and an empty levelName.
                // INVISIBLE keeps the tag's space in the layout instead of collapsing it.
                findViewById<TextView>(R.id.member_tv_tag).visibility = if (it.levelName?.isEmpty()
                        != false) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
