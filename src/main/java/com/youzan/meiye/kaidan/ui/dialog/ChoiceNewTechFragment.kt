/*
 * Lets the user pick technicians for an order. Arguments give a filter, the presenter loads
 * technicians for its goods and sku, and each row shows a checkbox for selecting and a switch for
 * the assigned flag. The selection lives in selectedTechs: row listeners and the add, remove and
 * assign helpers change it, and the presenter prunes it whenever a new list arrives. The title's
 * right button, or tapping a row without a positive techId, posts the selection over RxBus inside
 * an Intent and finishes the activity. Views are found through a small cache that is cleared when
 * the view is destroyed.
 */
package com.youzan.meiye.kaidan.ui.dialog

import android.content.Intent
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View

import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.core.model.subscribe.ChoiceTechFilter
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.presenter.TechListPresenter
import com.youzan.meiye.orderapi.model.item.OrderTechnicianEntity
import com.youzan.meiye.orderapi.model.staff.TechListEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.titan.TitanAdapter
import com.youzan.titan.internal.HeaderClickDispatcher.ClickListener
import com.youzan.titan.holder.ViewHolder

/**
 * 选择技师Fragment
 */
@AutoLifePresenterClass
class ChoiceNewTechFragment : BaseListFragment(), TechListPresenter.TechListView {

    /**
     * Created in initPresenter; every call site uses a safe call, so nothing happens before it
     * exists.
     */
    @AutoLifePresenter
    private var presenter: TechListPresenter? = null
    private var filter: ChoiceTechFilter? = null
    private var adapter: StaffAdapter? = null
    /**
     * The working selection and the result that gets submitted. Rows read it to decide their
     * checked state, and canAddMoreTechs caps it at 10 entries.
     */
    private var selectedTechs: ArrayList<OrderTechnicianEntity> = ArrayList()

    override fun initPresenter() {
        presenter = TechListPresenter()
        // the page loads in its view hooks, before the base attaches its presenters
        presenter?.setView(this)
    }

    override fun initArguments() {
        super.initArguments()
        // If the bundle has no filter, a default ChoiceTechFilter is used, so filter is non-null
        // from here on.
        filter = getArgumentsBundle().getParcelable("choice_tech_params")
        if (null == filter) {
            filter = ChoiceTechFilter()
        }
        // Only a non-empty selectedData replaces the empty default. The cast does not copy, so
        // later edits to selectedTechs also change filter.selectedData.
        filter?.selectedData?.firstOrNull()?.let {
            selectedTechs = filter!!.selectedData as ArrayList<OrderTechnicianEntity>
        }
    }

    // The list with the title and search above it.
    override fun getLayoutId(): Int = R.layout.layout_kaidan_top_list

    override fun initView() {
        super.initView()
        // Puts the title and search header into the container of the list layout.
        requireView().findViewById<android.view.ViewGroup>(R.id.list_top_container).addView(LayoutInflater.from(context).inflate(R.layout.layout_new_staff_list_top, null))
        mEmptyText?.text = TechTitleHelper.getResourceString(R.string.empty_choice_tech)
        (findCachedView(R.id.select_new_staff_title) as CommonTitleLayout).setTitleTextView(TechTitleHelper.getResourceString(R.string.choice_tech_title))
        (findCachedView(R.id.select_new_staff_title) as CommonTitleLayout).setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                activity?.finish()
            }
        })
        (findCachedView(R.id.select_new_staff_title) as CommonTitleLayout).setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onTitleRightClick() {
                submitSelection()
            }
        })
        (findCachedView(R.id.select_new_staff_query) as ClearSearchEditText).setClearSearchListener(object : ClearSearchEditText.ClearSearchListener {
            override fun onSearch(v: View?) {
                // The current search text goes to the presenter, which filters by name.
                presenter?.filterByName((findCachedView(R.id.select_new_staff_query) as ClearSearchEditText).searchText)
            }

            override fun onFocus(v: View?) {
            }

            // Clearing the field also sends an empty name to the presenter.
            override fun onCancel(v: View?) {
                (findCachedView(R.id.select_new_staff_query) as ClearSearchEditText).reset()
                presenter?.filterByName("")
            }
        })
    }

    /**
     * The adapter must exist before loading, because showTechs hands the result to it.
     */
    override fun initData() {
        initList()
        loadData()
    }

    override fun loadData() {
        // When needCompensate is set, the presenter first gets the incoming selection.
        if (filter?.needCompensate == true) {
            presenter?.buildSelectedTechs(filter?.selectedData as ArrayList<OrderTechnicianEntity>?)
        }
        // The !! relies on initArguments having always set filter.
        presenter?.loadTechList(filter!!.goodsId, filter!!.skuId)
    }

    fun onLoadFinish() {

    }

    fun onLoadError() {

    }

    /**
     * Only the end of loading is handled; a true value changes nothing here.
     */
    override fun setLoading(loading: Boolean) {
        if (!loading) {
            showContent()
            hideLoading()
        }
    }

    override fun showTags(tagList: ArrayList<String>) {

    }

    override fun showTechs(list: ArrayList<TechListEntity>?) {
        // The presenter prunes the selection before the rows bind. Without a presenter, the
        // selection becomes empty. A null list leaves the adapter's data unchanged.
        selectedTechs = presenter?.removeUnselectedTechs((selectedTechs)) ?: ArrayList()
        list?.let {
            adapter?.setData(it)
        }
    }

    private fun initList() {
        adapter = StaffAdapter()
        getRecyclerView().setLayoutManager(LinearLayoutManager(context))
        // Load-more is turned on and then off again below, so the list ends with both refresh and
        // load-more disabled.
        setHasMore(true)
        setLoadMoreEnabled(true)
        setAdapter(adapter)
        setRefreshEnabled(false)
        setLoadMoreEnabled(false)
        setOnItemClickListener(object : ClickListener {
            override fun onClick(vh: RecyclerView, view: View, position: Int, viewType: Long) {
                if ((adapter?.getData()?.get(position)?.techId ?: 0L) > 0L) {
                    if (view.findViewById<AppCompatCheckBox>(R.id.staff_item_checkbox).isChecked) {
                        ZanLog.debug(getLogTag(), "ItemClickListener -- (true->false)")
                        view.findViewById<AppCompatCheckBox>(R.id.staff_item_checkbox).isChecked = false
                        view.findViewById<SwitchCompat>(R.id.staff_item_switch).isChecked = false
                    } else {
                        ZanLog.debug(getLogTag(), "ItemClickListener -- (false->true)")
                        view.findViewById<AppCompatCheckBox>(R.id.staff_item_checkbox).isChecked = true
                        view.findViewById<SwitchCompat>(R.id.staff_item_switch).isChecked = true
                    }
                } else {
                    // A row whose techId is missing or not positive acts as an empty choice: it
                    // clears the selection and submits at once.
                    selectedTechs.clear()
                    submitSelection()
                }
            }
        })
    }

    private fun submitSelection() {
        // Receivers pick the result out by this action and the "choice_result_new_tech" extra.
        val intent = Intent(ChoiceEventNames.ChoiceEvents.choiceNewTechAction)
        intent.putParcelableArrayListExtra("choice_result_new_tech", selectedTechs)
        RxBus.getInstance().post(intent)
        activity?.finish()
    }

    private inner class StaffAdapter : TitanAdapter<TechListEntity>(R.layout.item_new_staff_child, ArrayList()) {

        override fun bindItem(holder: ViewHolder, position: Int, tech: TechListEntity?) {
            val staffItemName = holder.getTextView(R.id.staff_item_name)
            val staffItemCheckbox = holder.getView(R.id.staff_item_checkbox) as AppCompatCheckBox
            val staffItemSwitch = holder.getView(R.id.staff_item_switch) as SwitchCompat
            val staffItemAssignTv = holder.getTextView(R.id.staff_item_assign_tv)
            staffItemName.text = tech?.techName ?: ""
            ZanLog.debug(getLogTag(), "bindView -- position = $position   techId = ${tech?.techId}")
            // Rows without a positive techId show only the name; checkbox, switch and assign label
            // are hidden.
            if ((tech?.techId ?: 0L) > 0L) {
                staffItemCheckbox.visibility = View.VISIBLE
                staffItemSwitch.visibility = View.VISIBLE
                staffItemAssignTv.visibility = View.VISIBLE
                // Listeners are removed before the checked state is restored. Otherwise a recycled
                // row would fire the previous technician's listeners and change selectedTechs.
                staffItemCheckbox.setOnCheckedChangeListener(null)
                staffItemSwitch.setOnCheckedChangeListener(null)
                staffItemCheckbox.isChecked = selectedTechs.any { tech?.techId == it.id }
                // The switch is on only when this technician is selected with assigned equal to 1.
                staffItemSwitch.isChecked = selectedTechs.firstOrNull { tech?.techId == it.id }?.assigned == 1
                staffItemCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    ZanLog.debug(getLogTag(), "staffItemCheckbox -- setOnCheckedChangeListener:isChecked = $isChecked   techId = ${tech?.techId}")
                    if (isChecked) {
                        // addTech fails at the limit or without a presenter, so the checkbox and
                        // switch go back to off.
                        if (!addTech(tech)) {
                            buttonView.isChecked = false
                            staffItemSwitch.isChecked = false
                        } else {
                            staffItemSwitch.isChecked = true
                        }
                    } else {
                        // Turning the switch off afterwards calls setTechAssigned on an entry that
                        // was just removed, which does nothing.
                        removeTech(tech)
                        staffItemSwitch.isChecked = false
                    }
                }
                staffItemSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    ZanLog.debug(getLogTag(), "staffItemSwitch -- setOnCheckedChangeListener:isChecked = $isChecked   techId = ${tech?.techId}")
                    // Switching on forces selection first, so an entry exists for setTechAssigned
                    // to mark. Switching off keeps the technician selected but unassigned.
                    if (isChecked) {
                        staffItemCheckbox.isChecked = true
                    }
                    setTechAssigned(tech, isChecked)
                }
            } else {
                staffItemCheckbox.visibility = View.GONE
                staffItemSwitch.visibility = View.GONE
                staffItemAssignTv.visibility = View.GONE
            }
        }

    }

    /**
     * Returns true when the technician was already selected or has been added. Returns false for a
     * null entity, a missing presenter or a full list.
     */
    private fun addTech(entity: TechListEntity?): Boolean {
        if (null != entity && null != presenter) {
            // an already selected technician counts as added
            if (selectedTechs.any { entity.techId == it.id }) {
                return true
            }
            if (canAddMoreTechs()) {
                selectedTechs.add(presenter!!.toOrderTechnician(entity))
                return true
            }
        }
        return false
    }

    private fun removeTech(entity: TechListEntity?) {
        entity?.let {
            // filter builds a separate list before removing, so selectedTechs is not changed while
            // it is being iterated. Every entry with this id is removed.
            selectedTechs.filter { entity.techId == it.id }
                    .forEach { selectedTechs.remove(it) }
        }
    }

    private fun setTechAssigned(entity: TechListEntity?, assigned: Boolean) {
        entity?.let {
            // Marks every entry with this id; does nothing if the technician is not selected.
            selectedTechs.filter { entity.techId == it.id }
                    .forEach { it.assigned = if (assigned) 1 else 0 }
        }
    }

    private fun canAddMoreTechs(): Boolean {
        // With 10 already selected, an 11th add shows the limit toast, filled in with 10, and
        // returns false.
        return if (selectedTechs.size >= 10) {
            ToastUtil.show(TechTitleHelper.replaceTechName(getString(R.string.choice_tech_limit_toast, 10)))
            false
        } else {
            true
        }
    }

    /**
     * Made lazily on first lookup and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored view is returned directly. A miss, or a stored null, falls through to
        // findViewById, and whatever that finds is stored, null included.
        return viewCache!![resId] ?: view?.findViewById<View?>(resId).also {
            viewCache!![resId] = it
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The cache is cleared after the view is torn down, so a recreated view never gets views from
     * the old one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
