/*
 * Shows the full order list with a search bar whose behaviour depends on the search type picked in
 * OrderSearchDialog. Picking a type stores it as the filter's keywordType and switches the input
 * rules. For type 3, typed digits go to the member search view model, and its results appear in a
 * dropdown under the search box; picking a member filters orders by that member's yzUid. For any
 * other type, the submitted text becomes the filter keyword and the list refreshes. The cancel
 * button clears the popup, text, keyword and type, then calls resetFilter.
 */
package com.youzan.meiye.order.ui.list

import android.arch.lifecycle.Observer
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.TextView

import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.memberapi.viewmodel.info.MemberSearchListViewModel
import com.youzan.meiye.order.R
import com.youzan.meiye.order.ui.OrderSearchDialog
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.fragment_order_list.*

class OrderAllListFragment : AbsOrderListFragment(), View.OnClickListener, OrderSearchDialog.OnTypeSelectedListener {

    // Looks up members by keyword while the search type is 3; its results and network errors drive
    // the member dropdown.
    private lateinit var memberSearchViewModel: MemberSearchListViewModel

    override fun isSearchTypeVisible(): Boolean {
        return true
    }

    // Reports orderStatus, which stays 0 in this class, unlike the fixed codes 1 to 6 of the
    // single-status lists.
    override fun getOrderType(): Int {
        return orderStatus
    }

    override fun initViewModel() {
        super.initViewModel()
        memberSearchViewModel = obtainViewModel(MemberSearchListViewModel::class.java)
        // A null or empty result closes any open member popup; a non-empty one rebuilds the popup
        // under the search box with the new list.
        memberSearchViewModel.itemsLiveData.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                initFilters()
            } else {
                showMemberPopup(et_search, it)
            }
        })

        // On a network error the popup is closed, so matches from an earlier query do not stay on
        // screen.
        memberSearchViewModel.netWorkErrorObserver().observe(this, Observer {
            initFilters()
        })
    }

    override fun initViews() {
        super.initViews()
        tv_search_type.setOnClickListener(this)
        iv_arrow.setOnClickListener(this)
        tv_cancel_search.setOnClickListener(this)

        // Runs on the keyboard search action or on an Enter key-down; returning false leaves the
        // event unconsumed, so the default handling still runs.
        et_search.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                KeyboardUtils.hideKeyboard(activity)
                applyKeyword(et_search.text.toString())
            }

            return@OnEditorActionListener false
        })

        // Searches on every edit, but only in mobile mode (type 3); see SearchTextWatcher.
        et_search.addTextChangedListener(searchWatcher)
    }

    // Kept as one field so setSearchTextSilently can remove and re-add the same instance.
    private val searchWatcher = SearchTextWatcher()

    // Live search for type 3: each non-blank edit queries members and logs an analytics click. For
    // a null or any other type it does nothing, and searching waits for the editor action.
    private inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (mOrderListViewModel.getFilter().keywordType == null) {
                return
            } else if (mOrderListViewModel.getFilter().keywordType != 3) {
                return
            }

            // Blank text, such as after deleting every digit, sends no query.
            if (!et_search.text.toString().isBlank()) {
                applyKeyword(et_search.text.toString())
                AnalyticsFacade.getInstance().trackViewClick(et_search, "p_order_list_search_complete")
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    // Solve afterTextChanged callback issue
    private fun setSearchTextSilently(text: String?) {
        // Detaching the watcher while the text is set keeps programmatic changes, such as filling
        // in a picked member's mobile, from starting another member search.
        et_search.removeTextChangedListener(searchWatcher)
        et_search.setText(text)
        et_search.addTextChangedListener(searchWatcher)
    }

    // The current member dropdown; it is replaced on every non-empty result list and closed by
    // initFilters.
    private var memberPopupView: PopupWindow? = null

    // For any type but 3, including null, the text becomes the order filter keyword, the list
    // reloads and the cancel button appears. For type 3 it only asks for matching members, and the
    // order filter changes later, when a member is picked from the popup.
    private fun applyKeyword(text: String) {
        if (mOrderListViewModel.getFilter().keywordType != 3) {
            mOrderListViewModel.getFilter().keyword = text.toString()
            mOrderListViewModel.refresh()
            tv_cancel_search.visibility = View.VISIBLE

        } else {
            memberSearchViewModel.setKeyword(text.toString())
        }
    }

    override fun onClick(v: View) {
        // Both the type label and its arrow open the same dialog, which is created on first use
        // and anchored to the label.
        if (v.id == R.id.tv_search_type || v.id == R.id.iv_arrow) {
            if (searchTypePopup == null) {
                searchTypePopup = OrderSearchDialog(requireActivity(), this)
                searchTypePopup?.setAnchorView(tv_search_type)
            }
            searchTypePopup?.show()
        } else if (v.id == R.id.tv_cancel_search) {
            // Cancel closes the popup, empties the box without triggering a search, hides itself,
            // clears the keyword and type, then calls resetFilter.
            initFilters()
            setSearchTextSilently("")
            tv_cancel_search.visibility = View.GONE
            mOrderListViewModel.getFilter().keyword = null
            mOrderListViewModel.getFilter().keywordType = null
            resetFilter()
        }
    }

    // Created on the first click on the type label or arrow, then reused.
    private var searchTypePopup: OrderSearchDialog? = null

    // Callback from OrderSearchDialog. Type 3 switches to numeric input capped at 20 characters
    // with the mobile hint; any other type uses text input capped at 24 with the order-number
    // hint. The box is then cleared silently, so old text does not search under the new type.
    override fun onTypeSelected(titleStr: String, type: Int) {
        mOrderListViewModel.getFilter().keywordType = type
        tv_search_type.text = titleStr
        if (type == 3) {
            et_search.inputType = InputType.TYPE_CLASS_NUMBER
            et_search.filters = Array(1, { i -> InputFilter.LengthFilter(20) })
            et_search.setHint(R.string.order_search_by_mobile_hint)
        } else {
            et_search.inputType = InputType.TYPE_CLASS_TEXT
            et_search.filters = Array(1, { i -> InputFilter.LengthFilter(24) })
            et_search.setHint(R.string.order_search_by_no_hint)
        }

        setSearchTextSilently("")
    }

    // Never reassigned here, so this list always reports 0.
    private var orderStatus = 0

    // Closes any earlier popup first, then builds a list as wide as the anchor. A row click closes
    // the popup and keyboard, puts the member's mobile in the box without searching, sets the
    // filter to the member's yzUid with type 3, and refreshes.
    private fun showMemberPopup(anchor: View, memberList: List<MemberListEntity>) {
        initFilters()
        //init popup window ui
        val popupView = LayoutInflater.from(context).inflate(R.layout.view_layout_popup_list, null)
        val popRv = popupView.findViewById<TitanRecyclerView>(R.id.recycler_view)
        popRv.layoutManager = LinearLayoutManager(context)
        popRv.setHasFixedSize(true)
        popRv.addItemDecoration(DividerItemDecoration(context, 0, 1, ContextCompat.getColor(requireContext(), R.color.line_list_split_color)))
        popRv.adapter = createMemberAdapter(memberList)
        popRv.setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
            override fun onClick(pParent: RecyclerView?, pInnerView: View?, pPosition: Int, pId: Long) {
                memberPopupView?.dismiss()
                KeyboardUtils.hideKeyboardFrom(anchor)
                tv_cancel_search.visibility = View.VISIBLE
                val memberEntity = memberList[pPosition]
                val mobile = memberEntity.mobile
                setSearchTextSilently(mobile)
                // The order filter uses the member's yzUid as a string, while the box shows the
                // mobile number.
                mOrderListViewModel.getFilter().keyword = memberEntity.yzUid.toString()
                mOrderListViewModel.getFilter().keywordType = 3
                mOrderListViewModel.refresh()
            }
        })

        // Focusability is switched off below, so the search box keeps input focus while the list
        // is open; ADJUST_NOTHING stops the keyboard from resizing the popup.
        memberPopupView = PopupWindow(popupView, anchor.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        memberPopupView?.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        memberPopupView?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        memberPopupView?.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.bg_rectangle_grey_solid, null))
        memberPopupView?.isTouchable = true
        memberPopupView?.isFocusable = false
        memberPopupView?.isOutsideTouchable = true

        memberPopupView?.showAsDropDown(anchor)
        memberPopupView?.setTouchInterceptor(MemberPopupTouchListener(anchor))
    }

    // On every touch inside the popup, hides the keyboard tied to the search box, and returns
    // false so item clicks still reach the list.
    private class MemberPopupTouchListener(private val view: View) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            KeyboardUtils.hideKeyboardFrom(view)
            return false
        }

    }

    // Only dismisses the member popup when it is showing; the order filter itself is not touched.
    private fun initFilters() {
        memberPopupView?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    // Each row shows the name with memo, the mobile with country code and the member number, which
    // falls back to the no-data text when memberNo is empty. A null holder or item leaves the row
    // unbound.
    private fun createMemberAdapter(memberList: List<MemberListEntity>): TitanAdapter<MemberListEntity> {
        return object : TitanAdapter<MemberListEntity>(R.layout.view_layout_item_popup_member, memberList) {
            override fun bindItem(holder: ViewHolder?, pPosition: Int, pItem: MemberListEntity?) {
                if (holder == null || pItem == null) {
                    return
                }
                holder.getView<TextView>(R.id.member_name_tv).text = pItem.getMemberNameWithMemo()
                holder.getView<TextView>(R.id.member_mobile_tv).text = pItem.getMobileWithCountryCode()
                holder.getView<TextView>(R.id.member_no_tv).text = this@OrderAllListFragment.requireContext().getString(R.string.member_item_title_member_no, if (TextUtils.isEmpty(pItem.memberNo)) this@OrderAllListFragment.requireContext().getString(R.string.no_data_flag) else pItem.memberNo)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
