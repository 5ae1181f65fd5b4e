/*
 * A member picker view: the user types a keyword to search, and once a member is chosen the search
 * box is swapped for a card showing that member. initAttributes wires the click, text and key
 * listeners and draws the empty state. Every change of member goes through updateCurrentMember,
 * which notifies the listener and redraws. getMemberDetail then fetches the member's details,
 * which may replace the member and fill in the last finished order. The reserve-guest panel and
 * the last-order panel exclude each other: showing a reservation hides the last order, and
 * showLastOrder does nothing while the guest panel is visible.
 */
package com.youzan.meiye.core.widget.member

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.core.R
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.meiye.memberapi.model.MemberLastOrderEntity
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.model.detail.OrderReserveInfoEntity
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText
import com.youzan.mobile.zannet.subscriber.NetSubscriber
import com.youzan.yzimg.YzImgView
import java.util.HashMap

class SearchMemberShowLayout : BaseMemberLayout {

    private var searchMemberListener: SearchMemberListener? = null

    /**
     * Assigned only in updateCurrentMember, so the listener callbacks and the views always change
     * together with it.
     */
    var currentMember: MemberListEntity? = null
        private set

    /**
     * Read from the loadLastTrade styled attribute, default false; while false, the detail
     * response never fills the last-order panel.
     */
    private var loadLastTrade = false

    /**
     * Created on the first lookup and then keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Items of the member's last finished order; handed to the listener on tap and reset to null
     * when the member is cleared.
     */
    private var lastOrderItems: List<MemberLastOrderEntity.OrderItemsEntity>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Looks views up once by id and keeps them for later calls
    override fun findViewCached(id: Int): View {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        return viewCache!!.getOrPut(id, { findViewById(id) })
    }

    fun clearMember() {
        // Cancels any pending detail request first, so a late response cannot bring the member
        // back after clearing.
        mCompositeSubscription.clear()
        updateCurrentMember(null)
    }

    override fun initAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.SearchMemberShowLayout)?.run {
            loadLastTrade = getBoolean(R.styleable.SearchMemberShowLayout_loadLastTrade, false)
            recycle()
        }

        findViewCached(R.id.member_record_last_tv).setOnClickListener {
            // A tap forwards the items only when the list has at least one element.
            if (lastOrderItems?.firstOrNull() != null) {
                searchMemberListener?.onLastOrderSelected(lastOrderItems!!)
            }
        }

        findViewCached(R.id.member_remove_btn).setOnClickListener {
            clearMember()
        }

        (findViewCached(R.id.member_search_et) as ClearableEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                triggerSearch()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewCached(R.id.member_search_et).setOnKeyListener { v, keyCode, event ->
            when (keyCode) {
                // Enter hides the keyboard on both key down and key up but searches only on
                // ACTION_UP, so one press searches once; returning true consumes both events.
                KeyEvent.KEYCODE_ENTER -> {
                    KeyboardUtils.hideKeyboard(v)
                    if (event?.action == KeyEvent.ACTION_UP) {
                        triggerSearch()
                    }
                    true
                }
                else -> false
            }
        }

        // currentMember is still null here, so the first draw shows the empty search box.
        refreshViews()
    }

    override fun onMemberChanged(memberEntity: MemberListEntity?) {
        updateCurrentMember(memberEntity)
        getMemberDetail()
    }

    fun setMemberWithReserve(memberEntity: MemberListEntity?, reserveEntity: OrderReserveInfoEntity) {
        // Order matters: setMemberData hides the guest panel, then showReserveGuest shows it again
        // and hides last cost, which blocks later calls to showLastOrder.
        setMemberData(memberEntity)
        showReserveGuest(reserveEntity)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_layout_member_edit_search
    }

    fun getSearchInput(): String {
        return (findViewCached(R.id.member_search_et) as ClearableEditText).text.toString()
    }

    fun setCanRemove(canRemove: Boolean) {
        findViewCached(R.id.member_remove_btn).visibility = if (canRemove) View.VISIBLE else View.GONE
    }

    fun setMemberData(memberEntity: MemberListEntity?) {
        // Hiding the guest panel first lets the detail response show the last order.
        findViewCached(R.id.layout_reserve_guest).visibility = View.GONE
        updateCurrentMember(memberEntity)
        getMemberDetail()
    }

    fun setSearchMemberListener(listener: SearchMemberListener) {
        searchMemberListener = listener
    }

    private fun showLastOrder(order: MemberLastOrderEntity?) {
        // A visible reservation takes priority over the last order.
        if (findViewCached(R.id.layout_reserve_guest).visibility != View.GONE) return
        lastOrderItems = order?.orderItems
        if (lastOrderItems.isNullOrEmpty()) {
            findViewCached(R.id.layout_last_cost).visibility = View.GONE
            return
        }

        findViewCached(R.id.layout_last_cost).visibility = View.VISIBLE
        val tvTxt = StringBuilder()
        // Items "A" and "B" build "A,B,", and the trailing comma removed below leaves "A,B". map
        // is used only for its side effect.
        lastOrderItems?.map { tvTxt.append(it.itemName).append(",") }

        // Drop the trailing separator
        if (tvTxt.lastOrNull() == ',') {
            tvTxt.deleteCharAt(tvTxt.lastIndex)
        }

        (findViewCached(R.id.member_record_last_tv) as TextView).text = tvTxt.toString()
    }

    private fun showReserveGuest(order: OrderReserveInfoEntity) {
        findViewCached(R.id.layout_last_cost).visibility = View.GONE
        findViewCached(R.id.layout_reserve_guest).visibility = View.VISIBLE

        (findViewCached(R.id.tv_guest_name) as TextView).text = order.name
        (findViewCached(R.id.tv_guest_mobile) as TextView).visibility = if (TextUtils.isEmpty(order.mobile)) View.GONE else View.VISIBLE
        (findViewCached(R.id.tv_guest_mobile) as TextView).text = order.mobile
    }

    private fun triggerSearch() {
        // The keyword is read at call time, not taken from the watcher's Editable.
        val keyword = (findViewCached(R.id.member_search_et) as ClearableEditText).text.toString()
        if (keyword.isNotEmpty()) {
            onSearch(findViewCached(R.id.member_search_et) as ClearableEditText, keyword)
        }
    }

    private fun refreshViews() {
        // With no member, the input is shown and emptied and the member, last-cost and guest
        // panels are hidden.
        if (currentMember == null) {
            findViewCached(R.id.member_info_layout).visibility = View.GONE
            findViewCached(R.id.layout_last_cost).visibility = View.GONE
            findViewCached(R.id.layout_reserve_guest).visibility = View.GONE

            findViewCached(R.id.member_search_et).visibility = View.VISIBLE;
            (findViewCached(R.id.member_search_et) as ClearableEditText).setText("")
        } else {
            findViewCached(R.id.member_search_et).visibility = View.GONE;
            findViewCached(R.id.member_info_layout).visibility = View.VISIBLE

            (findViewCached(R.id.member_avatar_iv) as YzImgView).load(currentMember!!.avatarFixed)
            (findViewCached(R.id.member_name_tv) as TextView).text = currentMember!!.memberNameWithMemo
            // The member number shows only for isMember(); a blank number is replaced by the
            // no_data_flag string before formatting. The whole title string then goes into the
            // member_no_tv text.
            findViewCached(R.id.member_no_tv).visibility = if (currentMember!!.isMember()) View.VISIBLE else View.GONE;
            (findViewCached(R.id.member_no_tv) as TextView).text =
                    String.format(context.getString(R.string.member_item_title_member_no),
                            if (TextUtils.isEmpty(currentMember!!.memberNo)) context.getString(R.string.no_data_flag) else currentMember!!.memberNo)

            (findViewCached(R.id.member_name_tv) as TextView).setCompoundDrawablesWithIntrinsicBounds(null, null, when {
                // Gender 1 puts ic_man at the end of the name, 2 puts ic_woman, and any other
                // value or a missing profile shows no icon.
                currentMember?.profileInfo?.gender == 1 -> {
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_man, null)
                }
                currentMember?.profileInfo?.gender == 2 -> {
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_woman, null)
                }
                else -> {
                    null
                }
            }, null)

            (findViewCached(R.id.member_mobile_tv) as TextView).visibility =
                    if (TextUtils.isEmpty(currentMember!!.mobile)) View.GONE else View.VISIBLE
            (findViewCached(R.id.member_mobile_tv) as TextView).text = currentMember!!.mobile
            (findViewCached(R.id.member_level_tv) as TextView).visibility =
                    if (TextUtils.isEmpty(currentMember!!.levelName)) View.GONE else View.VISIBLE
            (findViewCached(R.id.member_level_tv) as TextView).text = currentMember!!.levelName
        }
    }

    private fun getMemberDetail() {
        findViewCached(R.id.layout_last_cost).visibility = View.GONE

        // Without a member, or with a yzUid of 0 or less, no request is made and the last-cost
        // panel stays hidden.
        val memberId = currentMember?.yzUid ?: 0L
        if (memberId > 0L) {
            // Dropping earlier subscriptions means only the newest request's response is applied.
            mCompositeSubscription.clear()
            mCompositeSubscription.add(MeiyeMember.get().memberService
                .getMemberDetailWithOptions(memberId, true)
                .subscribe(object : NetSubscriber<MemberDetailEntity>(true) {
                    override fun onNext(result: MemberDetailEntity?) {
                        // Null or non-member results are ignored; otherwise the detail entity,
                        // being a MemberListEntity, replaces currentMember.
                        if (result != null && result.isMember()) {
                            updateCurrentMember(result)

                            if (loadLastTrade) {
                                showLastOrder(result.lastFinishedOrder)
                            }
                        }
                    }
                }))
        }
    }

    private fun updateCurrentMember(memberEntity: MemberListEntity?) {
        // Compared with equals: passing an equal member again, or null when already null, fires no
        // callback and no redraw.
        if (currentMember != memberEntity) {
            currentMember = memberEntity

            if (currentMember == null) {
                lastOrderItems = null
                searchMemberListener?.onCleared()
            } else {
                searchMemberListener?.onMemberSelected(currentMember!!)
            }

            refreshViews()
        }
    }

    /**
     * onMemberSelected fires on each change to a non-null member, including when the detail
     * response replaces it; onCleared fires when the member becomes null.
     */
    interface SearchMemberListener {
        fun onMemberSelected(entity: MemberListEntity)
        fun onLastOrderSelected(itemList: List<MemberLastOrderEntity.OrderItemsEntity>)
        fun onCleared()
    }
}
