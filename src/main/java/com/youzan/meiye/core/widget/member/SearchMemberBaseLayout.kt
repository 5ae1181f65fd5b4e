/*
 * Vertical layout that runs a delayed member search and shows the results in a dropdown
 * PopupWindow under an anchor view. Construction inflates a shared base layout and, if the
 * subclass gives a non-zero layoutId, fills a ViewStub with it before onInitAttributes runs. Each
 * searchMembers call cancels the previous pending request. A non-empty result rebuilds the popup,
 * while an empty result or a network error hides it and reports null through onMemberSelected.
 * Tapping a row dismisses the popup, then calls onMemberSelected and onPopupItemSelected in that
 * order.
 */
package com.youzan.meiye.core.widget.member

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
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

abstract class SearchMemberBaseLayout : LinearLayout {

    /**
     * Holds at most the one pending search: searchMembers and onDetachedFromWindow call clear(),
     * which unsubscribes everything but keeps the composite usable for the next add.
     */
    var mCompositeSubscription = CompositeSubscription()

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
     * Receives the tapped row's entity, or null when a search returns no rows or fails.
     */
    protected abstract fun onMemberSelected(entity: MemberListEntity?)

    protected abstract fun onInitAttributes(attrs: AttributeSet?)

    /**
     * Read from the base constructor, before any subclass property initializer has run, so it must
     * not depend on subclass fields; 0 leaves the ViewStub uninflated.
     */
    protected abstract val layoutId: Int

    /**
     * Runs inside every constructor, which means it runs during a subclass's super() call, before
     * that subclass's own property initializers.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        orientation = LinearLayout.VERTICAL

        LayoutInflater.from(context).inflate(R.layout.view_layout_member_edit_base, this, true)

        if (layoutId != 0) {
            val viewStub = findViewById<ViewStub>(R.id.member_view_stub)
            // The layout must be set before inflate(), because inflating replaces the stub in the
            // hierarchy.
            viewStub.layoutResource = layoutId
            findViewById<ViewStub>(R.id.member_view_stub).inflate()
        }
        onInitAttributes(attrs)
    }

    /**
     * Assigned only in showPopupList; the lateinit lets hideMemberPopup be called before any popup
     * has existed, guarded by isInitialized.
     */
    private lateinit var memberPopupView: PopupWindow

    private fun showPopupList(anchorView: View, list: List<MemberListEntity>) {
        // Dismisses any popup still showing, so each new result set replaces it instead of
        // stacking windows.
        hideMemberPopup()
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_layout_popup_list, null)
        val recyclerView = contentView.findViewById<TitanRecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = createAdapter(list)
        recyclerView.setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
            override fun onClick(view: RecyclerView, itemView: View, position: Int, id: Long) {
                // Dismiss and keyboard hide happen before the callbacks, so a subclass reacting to
                // the selection sees the popup already closed; list is the one captured for this
                // popup.
                memberPopupView.dismiss()
                KeyboardUtils.hideKeyboard(anchorView)
                onMemberSelected(list[position])
                onPopupItemSelected()
            }
        })

        // The popup is two margins wider than the anchor and shifted left and up by one margin:
        // with an anchor 300px wide and a margin of 16px, the width is 332 and the popup starts
        // 16px left of the anchor.
        val margin = context.resources.getDimension(R.dimen.dp_8).toInt()
        memberPopupView = PopupWindow(contentView, anchorView.measuredWidth + margin * 2, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        // Non-focusable plus INPUT_METHOD_NEEDED keeps the anchor's EditText focused with the soft
        // keyboard up while the popup shows, and ADJUST_NOTHING stops the window resizing around
        // it.
        memberPopupView.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        memberPopupView.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        memberPopupView.isTouchable = true
        memberPopupView.isFocusable = false
        // Touches outside the popup dismiss it.
        memberPopupView.isOutsideTouchable = true
        memberPopupView.showAsDropDown(anchorView, -margin, -margin)
        // Every touch inside the popup hides the keyboard first; see PopupTouchListener.
        memberPopupView.setTouchInterceptor(PopupTouchListener(anchorView))
    }

    protected open fun onPopupItemSelected() {}

    private fun hideMemberPopup() {
        // Checked first because reading an uninitialized lateinit property throws.
        if (::memberPopupView.isInitialized) {
            if (memberPopupView.isShowing) {
                memberPopupView.dismiss()
            }
        }
    }

    /**
     * Binds the name with memo, the mobile with country code and the member number, each read
     * through a null-safe call on entity.
     */
    private fun createAdapter(list: List<MemberListEntity>): TitanAdapter<MemberListEntity> {
        return object : TitanAdapter<MemberListEntity>(R.layout.view_layout_item_popup_member, list) {
            override fun bindItem(holder: ViewHolder, position: Int, entity: MemberListEntity?) {
                val nameTv = holder.getView<TextView>(R.id.member_name_tv)
                nameTv.text = entity?.memberNameWithMemo

                val mobileTv = holder.getView<TextView>(R.id.member_mobile_tv)
                mobileTv.text = entity?.mobileWithCountryCode

                val memberNoTv = holder.getView<TextView>(R.id.member_no_tv)
                val noStr = context.getString(R.string.member_item_title_member_no)
                // An empty or null memberNo shows the no_data_flag string in the formatted title
                // instead of a blank.
                val noStyleStr = String.format(noStr, if (TextUtils.isEmpty(entity?.memberNo)) context.getString(R.string.no_data_flag) else entity?.memberNo)
                memberNoTv.text = noStyleStr

                val splitLine = holder.getView<View>(R.id.view_split_line)
                // Only the last row hides its divider: with 3 results, rows 0 and 1 show it and
                // row 2 does not. INVISIBLE keeps the row height unchanged.
                splitLine.visibility = if (position < list.size - 1) View.VISIBLE else View.INVISIBLE
            }

        }
    }

    fun searchMembers(anchorView: View, input: String) {
        // Clearing before the 500 ms delaySubscription elapses means the request never starts. If
        // "138" is typed within 500 ms of "13", only "138" is sent.
        mCompositeSubscription.clear()
        val subscription = MeiyeMember.get().memberClient
                .searchMembers(input, 1, 10)
                .delaySubscription(500, TimeUnit.MILLISECONDS)
                .subscribe(object : SilentSubscriber<SimpleListResponse<MemberListEntity>>(true) {
                    override fun onNext(response: SimpleListResponse<MemberListEntity>?) {
                        val list = response?.list
                        // A null response, null list or empty list is treated as "no match": the
                        // popup closes and subclasses get null.
                        if (list == null || list.size == 0) {
                            hideMemberPopup()
                            onMemberSelected(null)
                            return
                        }
                        showPopupList(anchorView, list)
                    }

                    override fun onError(error: NetException?) {
                        hideMemberPopup()
                        onMemberSelected(null)
                    }
                })
        mCompositeSubscription.add(subscription)
    }

    override fun onDetachedFromWindow() {
        // Cancels any pending search so no callback touches the popup or listeners after the view
        // leaves the window.
        mCompositeSubscription.clear()
        super.onDetachedFromWindow()

    }

    /**
     * Created lazily on the first lookup.
     */
    private var viewCache: java.util.HashMap<Int, View?>? = null

    // Looks up child views by id once and keeps them for later calls
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = java.util.HashMap()
        var view: View? = viewCache!![id]
        // A missing id is stored as null and looked up again on the next call, because only
        // non-null views short-circuit.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

}
