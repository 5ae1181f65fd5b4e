/*
 * Lets the user pick up to ten staff members as sellers from a searchable list, then posts the
 * picks on RxBus and closes the host activity. initData reads the filter from the arguments and
 * seeds the selection; afterInitView creates the adapter, then refreshData asks SellerPresenter to
 * load, and showStaffs hands the rows to the adapter. selectedStaff is the shared state: checkbox
 * listeners change it through addStaff and removeStaff, and finishWithResult sends it. Clicking a
 * row toggles its checkbox, so clicks and direct checkbox taps run the same listener.
 */
package com.youzan.meiye.kaidan.ui.dialog

import android.content.Intent
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.model.subscribe.ChoiceSellerFilter
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.presenter.SellerPresenter
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.layout_new_staff_list_top.*

/**
 * 开单-可以选择多个开单员页面
 */

@AutoLifePresenterClass
class ChoiceNewSellerFragment : BaseListFragment(), SellerPresenter.SellerView {

    // If presenter is still null when refreshData runs, the ?. calls there do nothing and no data
    // loads.
    override fun initPresenter() {
        presenter = SellerPresenter()
        // the page loads in its view hooks, before the base attaches its presenters
        presenter?.setView(this)
    }

    @AutoLifePresenter
    private var presenter: SellerPresenter? = null
    //显示UI的适配器
    private var adapter: StaffAdapter? = null
    //选择员工的
    private var filter: ChoiceSellerFilter? = null

    // Matched by yzUid, not by object identity, and capped at 10 by canAddMore. initData and
    // showStaffs replace this list rather than filling it.
    private var selectedStaff: ArrayList<StaffEntity> = ArrayList()

    override fun initData() {
        super.initData()
        // A null result falls back to a default ChoiceSellerFilter below, so later filter?. reads
        // always see an object.
        filter = getArgumentsBundle().getParcelable<ChoiceSellerFilter>("choice_seller_params")
        if (filter == null) {
            filter = ChoiceSellerFilter()
        }
        //兼容参数选择
        filter?.selectedData?.firstOrNull()?.let {
            // The cast keeps the filter's own list object, so later adds and removes also change
            // filter.selectedData. This only runs when that list has at least one element; a null
            // or empty list leaves the fresh ArrayList.
            selectedStaff = filter!!.selectedData as ArrayList<StaffEntity>
        }
    }

    // The list with the title and search above it.
    override fun getLayoutId(): Int = R.layout.layout_kaidan_top_list

    override fun initView() {
        super.initView()
        // The synthetic select_new_staff_* views used below exist only after this header is added
        // to list_top_container.
        requireView().findViewById<ViewGroup>(R.id.list_top_container).addView(LayoutInflater.from(context).inflate(R.layout.layout_new_staff_list_top, null))
        setEmptyView(0, R.string.choice_seller_data_empty)
        select_new_staff_title.setTitleTextView(getString(R.string.choice_seller_title))
        select_new_staff_title.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                activity?.finish()
            }
        })
        select_new_staff_title.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                finishWithResult()
            }
        })
        select_new_staff_query.setClearSearchListener(object : ClearSearchEditText.ClearSearchListener {
            override fun onSearch(view: View?) {
                presenter?.search(select_new_staff_query.searchText)
            }

            override fun onCancel(view: View?) {
                select_new_staff_query.reset()
                // Cancel clears the box first, then searches with an empty string instead of the
                // old text.
                presenter?.search("")
            }

            override fun onFocus(view: View?) {
            }

        })
    }

    override fun afterInitView() {
        // The adapter must exist before loading, because showStaffs writes rows through adapter?.
        // and drops them while it is null.
        setupList()
        refreshData()
    }

    fun refreshData() {
        // When needCompensate is true, the incoming selection is given to the presenter before
        // load is called.
        if (filter?.needCompensate == true) {
            presenter?.setSelectedStaffs(filter?.selectedData as ArrayList<StaffEntity>?)
        }
        presenter?.load()
    }

    fun onLoadStart() {
    }

    fun onLoadFinish() {
    }

    // Only the end of loading is handled: it stops the pull-to-refresh and shows the content. A
    // value of true does nothing.
    override fun setLoading(loading: Boolean) {
        if (!loading) {
            finishRefresh()
            showContent()
        }
    }

    override fun showTags(tags: ArrayList<String>?) {
    }

    override fun showStaffs(list: ArrayList<StaffEntity>?) {
        // The selection is replaced by the presenter's retainKnownStaffs result before rows are
        // bound, and a null presenter empties it. A null list leaves the adapter's rows as they
        // were.
        selectedStaff = presenter?.retainKnownStaffs(selectedStaff) ?: ArrayList<StaffEntity>()
        list?.let {
            adapter?.setData(it)
        }
    }

    private fun setupList() {
        adapter = StaffAdapter()
        getRecyclerView().setLayoutManager(LinearLayoutManager(context))
        setRefreshEnabled(true)
        setAdapter(adapter)
        setLoadMoreEnabled(false)
        setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
            override fun onClick(parent: RecyclerView?, view: View, position: Int, id: Long) {
                val dataItem = adapter?.getData()?.get(position)
                //占位选项，非员工选项，点击表示置空
                if ((dataItem?.yzUid ?: 0L) > 0L) {
                    //和checkbox保持同步
                    view.findViewById<AppCompatCheckBox>(R.id.staff_item_checkbox).isChecked = !view.findViewById<AppCompatCheckBox>(R.id.staff_item_checkbox).isChecked
                } else {
                    //不反馈任何员工
                    selectedStaff.clear()
                    // A row whose yzUid is missing or not positive acts as an empty choice: the
                    // selection is cleared and an empty list is sent.
                    finishWithResult()
                }
            }
        })
    }

    //把选中的员工信息通过事件返回并关闭页面
    private fun finishWithResult() {
        // The result goes out as an Intent posted on RxBus with action choiceNewSellerAction.
        // Receivers read the list under the key choice_result_new_seller.
        val result = Intent(ChoiceEventNames.ChoiceEvents.choiceNewSellerAction)
        result.putParcelableArrayListExtra("choice_result_new_seller", selectedStaff)
        RxBus.getInstance().post(result)
        activity?.finish()
    }

    // Each row shows its name and a checkbox, and the switch and assign text from the shared item
    // layout are hidden.
    private inner class StaffAdapter : TitanAdapter<StaffEntity>(R.layout.item_new_staff_child, ArrayList<StaffEntity>()) {
        override fun onBindItem(holder: ViewHolder, position: Int, item: StaffEntity?) {
            val staffItemName = holder.getTextView(R.id.staff_item_name)
            val checkbox = holder.getView<View>(R.id.staff_item_checkbox) as AppCompatCheckBox
            holder.getView<View>(R.id.staff_item_switch).visibility = View.GONE
            holder.getView<View>(R.id.staff_item_assign_tv).visibility = View.GONE
            staffItemName.text = item?.name ?: ""
            if ((item?.yzUid ?: 0L) > 0L) {
                checkbox.visibility = View.VISIBLE
                // The new listener replaces any one left from a recycled view before isChecked is
                // restored below. If that restore changes the state, the listener fires for this
                // item: addStaff returns true for a uid already selected, and removeStaff ignores
                // a uid that is absent.
                checkbox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    @SensorsDataInstrumented
                    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            // Writing back addStaff's result unchecks the box when the cap is
                            // reached. That uncheck calls this listener again with false, and
                            // removeStaff finds nothing to remove.
                            v.isChecked = addStaff(item)
                        } else {
                            removeStaff(item)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
                //数据和checkbox联系起来了吧。
                checkbox.isChecked = selectedStaff.any { item?.yzUid == it.yzUid }

            } else {
                checkbox.visibility = View.GONE
            }
        }
    }

    // Returns whether the staff ends up selected: true if the uid is already present or was just
    // added. It returns false for null or at the cap; with 10 selected, an 11th returns false.
    private fun addStaff(staffEntity: StaffEntity?): Boolean {
        if (staffEntity != null) {
            //重复不让选
            if (selectedStaff.any { it.yzUid == staffEntity.yzUid }) return true
            if (canAddMore()) {
                //可以新增
                selectedStaff.add(staffEntity)
                return true
            }
        }
        return false
    }

    private fun removeStaff(staffEntity: StaffEntity?) {
        // Matches are first collected into a separate list, so removing from selectedStaff never
        // changes the list being iterated. Every entry with that yzUid is removed.
        staffEntity?.let { entity ->
            selectedStaff.filter { item -> item.yzUid == entity.yzUid }.forEach { item -> selectedStaff.remove(item) }
        }
    }

    private fun canAddMore(): Boolean {
        // The check is size < 10, so a 10th pick is allowed and an 11th fails, showing the toast
        // formatted with 10.
        val max = 10
        return (selectedStaff.size < max).also {
            if (it.not())
                ToastUtil.show(getString(R.string.choice_seller_limit_toast, max))
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
