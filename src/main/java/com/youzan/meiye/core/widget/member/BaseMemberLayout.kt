/*
 * A vertical row whose content comes from the subclass's layout, with a member search behind it.
 * Every constructor goes through initView, which inflates the layout, then calls initAttributes
 * and setupListeners in that order. onMobileQuerySubmit and onSearch feed searchMembers, which
 * cancels any earlier search, waits 500 ms and asks for the first 10 matches. No match, or a
 * failure, hides the drop-down and selects null. Matches fill a popup under the anchor, and
 * tapping one selects it. Detaching from the window cancels a pending search.
 */
package com.youzan.meiye.core.widget.member

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.core.R
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit

/**
 * Base of the member input rows (SearchMemberInputLayout, SearchMemberShowLayout): inflates the
 * subclass layout, lets it read its attributes and set its listeners, and searches members by
 * mobile or keyword, showing the matches in a drop-down under the input; the chosen member (or
 * null when nothing matches) goes to bindMember / onMemberChanged.
 */
abstract class BaseMemberLayout : LinearLayout {

    /**
     * Holds at most the latest search, since each new search clears it first.
     */
    var mCompositeSubscription = CompositeSubscription()

    /**
     * The drop-down now shown, if any. Each showPopupList replaces it.
     */
    private var memberPopup: PopupWindow? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * Inflated into this row while the constructor runs.
     */
    abstract fun getLayoutId(): Int

    /** Reads the subclass's XML attributes; runs in the constructor, after the layout is inflated. */
    protected open fun initAttributes(attrs: AttributeSet?) {}

    /** Sets the subclass's input listeners; runs in the constructor, after initAttributes. */
    protected open fun setupListeners(set: AttributeSet?) {}

    /** A member was picked from the drop-down, or null when a search found none. */
    protected open fun bindMember(member: MemberListEntity?) {}

    /**
     * Runs right after bindMember, with the same member or null.
     */
    protected open fun onMemberChanged(memberEntity: MemberListEntity?) {}

    /**
     * This runs inside the constructor, before the subclass's own property initializers. Values
     * those hooks set in subclass properties that have initializers are overwritten once the
     * subclass's constructor goes on.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        orientation = LinearLayout.VERTICAL
        // Attaching to the root makes the layout's views this row's children.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        initAttributes(attrs)
        setupListeners(attrs)
    }

    private var viewCache: HashMap<Int, View>? = null

    open fun findViewCached(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The first lookup of an id goes through findViewById; later lookups come from the map,
        // which lives as long as this row.
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    fun onMobileQuerySubmit(anchorView: View, mobile: String) {
        // Both entry points share the same search; only the caller's input differs.
        searchMembers(anchorView, mobile)
    }

    fun onSearch(anchorView: View, keyword: String) {
        searchMembers(anchorView, keyword)
    }

    private fun searchMembers(anchorView: View, input: String) {
        // Together with the 500 ms delay this works as a debounce. If "13" and then "138" arrive
        // 200 ms apart, the first request is cancelled before it is sent and only "138" is
        // searched.
        mCompositeSubscription.clear()
        mCompositeSubscription.add(MeiyeMember.get().memberClient
                .searchMembers(input, 1, 10)
                .delaySubscription(500, TimeUnit.MILLISECONDS)
                .subscribe(object : SilentSubscriber<SimpleListResponse<MemberListEntity>>(true) {
                    override fun onNext(response: SimpleListResponse<MemberListEntity>?) {
                        val list = response?.list
                        // A null or empty list clears the choice, so the subclass learns that no
                        // member matches the input.
                        if (list == null || list.isEmpty()) {
                            hideMemberPopup()
                            selectMember(null)
                        } else {
                            showPopupList(anchorView, list)
                        }
                    }

                    // A failure is handled as if nothing matched.
                    override fun onError(error: NetException?) {
                        hideMemberPopup()
                        selectMember(null)
                    }
                }))
    }

    private fun selectMember(member: MemberListEntity?) {
        bindMember(member)
        onMemberChanged(member)
    }

    private fun showPopupList(anchorView: View, list: List<MemberListEntity>) {
        // An older drop-down is dismissed first, so only one is ever shown.
        hideMemberPopup()
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_layout_popup_list, null)
        val recyclerView = contentView.findViewById<TitanRecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = object : TitanAdapter<MemberListEntity>(R.layout.view_layout_item_popup_member, list) {
            override fun bindItem(holder: ViewHolder, position: Int, entity: MemberListEntity?) {
                holder.getView<TextView>(R.id.member_name_tv).text = entity?.memberNameWithMemo
                holder.getView<TextView>(R.id.member_mobile_tv).text = entity?.mobileWithCountryCode
                holder.getView<TextView>(R.id.member_no_tv).text = String.format(context.getString(R.string.member_item_title_member_no),
                        if (TextUtils.isEmpty(entity?.memberNo)) context.getString(R.string.no_data_flag) else entity?.memberNo)
                // The divider is hidden under the last row only; with 3 rows, positions 0 and 1
                // show it. INVISIBLE keeps each row the same height.
                holder.getView<View>(R.id.view_split_line).visibility = if (position < list.size - 1) View.VISIBLE else View.INVISIBLE
            }
        }
        recyclerView.setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
            override fun onClick(recyclerView: RecyclerView, view: View, pos: Int, id: Long) {
                hideMemberPopup()
                // The keyboard closes before the member is handed on.
                KeyboardUtils.hideKeyboard(anchorView)
                selectMember(list[pos])
            }
        })
        val margin = context.resources.getDimension(R.dimen.dp_8).toInt()
        // The popup is the anchor's width plus a margin m on each side, shifted m left and m up.
        // With an anchor 300 px wide and m = 16, it is 332 px wide and starts 16 px left of the
        // anchor.
        memberPopup = PopupWindow(contentView, anchorView.measuredWidth + margin * 2, LinearLayout.LayoutParams.WRAP_CONTENT, true).apply {
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            // This overrides the constructor's true, so key presses keep going to the input under
            // the popup while the keyboard stays up.
            isFocusable = false
            isOutsideTouchable = true
            showAsDropDown(anchorView, -margin, -margin)
            setTouchInterceptor(PopupTouchListener(anchorView))
        }
    }

    private fun hideMemberPopup() {
        // A popup that is absent or already dismissed is left alone.
        memberPopup?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDetachedFromWindow() {
        // clear, unlike unsubscribe, leaves the set usable, so a row attached again can still
        // search.
        mCompositeSubscription.clear()
        super.onDetachedFromWindow()
    }
}
