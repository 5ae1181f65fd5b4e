/*
 * Presents member levels as a single-choice picker and passes the chosen level back to the member
 * edit form. initViewModel binds MemberLevelListViewModel.levelsLiveData to the adapter and shows
 * the empty view for a null list or a network error. initView builds the title bar and triggers
 * the first load. Tapping a row stores it in selectedLevel and rebinds all rows so only the match
 * is checked. Confirming stores the level in the activity-scoped MemberEditInfoChoiceViewModel,
 * whose levelData MemberCUBaseFragment observes, and then navigates back.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.member.viewmodel.MemberEditInfoChoiceViewModel
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity
import com.youzan.meiye.memberapi.viewmodel.info.MemberLevelListViewModel
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ItemViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

class MemberLevelListFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener {
    private lateinit var mMemberLevelListViewModel: MemberLevelListViewModel
    private lateinit var mEditInfoChoiceViewModel: MemberEditInfoChoiceViewModel
    /**
     * Stays null until a row is tapped, and the confirm button refuses to continue while it is
     * null.
     */
    private var selectedLevel: MemberLevelNewEntity? = null


    override fun initView() {
        setTopView(LayoutInflater.from(context).inflate(R.layout.view_member_common_title_top, null))
        view!!.findViewById<CommonTitleLayout>(R.id.member_add_title_layout).setTitleTextView(getString(R.string.member_master_menu_level))
        view!!.findViewById<CommonTitleLayout>(R.id.member_add_title_layout)
                .setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                    override fun onTitleLeftClick() {
                        navigator.goBack(null)
                    }
                })
        view!!.findViewById<CommonTitleLayout>(R.id.member_add_title_layout)
                .setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
                    override fun onTitleRightClick() {
                        // With no level picked, only a hint appears and the page stays open.
                        if (selectedLevel == null) {
                            ToastUtil.show(R.string.member_add_tips_level_select)
                        } else {
                            // Setting the level here is what triggers onMemberLevelSelected in the
                            // edit form after goBack.
                            mEditInfoChoiceViewModel.setLevel(selectedLevel!!)
                            navigator.goBack(null)
                        }
                    }
                })
        setAdapter(createAdapter(), true)
        setRefreshEnabled(false)
        setLoadMoreEnabled(true)
        setOnItemClickListener(this)
        setEmptyView(R.mipmap.base_ic_no_order, R.string.no_data)
        // This depends on mMemberLevelListViewModel, so initViewModel must have run first or the
        // lateinit field throws.
        loadData()
    }


    override fun onClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        if (mTitanAdapter.getItem(position) != null) {
            // The non-null cast is reached only after the null check above. notifyDataSetChanged
            // clears the old check mark as well as setting the new one.
            selectedLevel = mTitanAdapter.getItem(position) as MemberLevelNewEntity
            mTitanAdapter.notifyDataSetChanged()
        }
    }

    fun onYzClickRetry() {
    }

    fun onLoadingChanged(loading: Boolean) {
    }

    override fun onRefresh() {
        loadData()
    }

    override fun loadData() {
        mMemberLevelListViewModel.loadLevels()
    }


    private fun createAdapter(): TitanAdapter<MemberLevelNewEntity> {
        return object : TitanAdapter<MemberLevelNewEntity>(R.layout.item_member_level_picker, arrayListOf<MemberLevelNewEntity>()) {
            override fun onBindItem(holder: ItemViewHolder, position: Int, entity: MemberLevelNewEntity?) {
                if (entity != null) {
                    val levelCtv = holder.getView(R.id.level_item_ctv) as CheckedTextView
                    levelCtv.text = entity.levelName
                    if (selectedLevel != null) {
                        // Levels are matched by levelAlias, so a reloaded object with the same
                        // alias stays checked.
                        levelCtv.isChecked = selectedLevel?.levelAlias == entity.levelAlias
                    } else {
                        // This is set explicitly because recycled row views can still carry a
                        // checked state from an earlier binding.
                        levelCtv.isChecked = false
                    }
                }

            }
        }
    }

    override fun initViewModel() {
        // The view model is scoped to the activity through ViewModelProviders with the activity
        // factory, so the loaded levels outlive this fragment's view.
        mMemberLevelListViewModel = ViewModelProviders.of(requireActivity(), BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(MemberLevelListViewModel::class.java)
        mEditInfoChoiceViewModel = obtainViewModel(MemberEditInfoChoiceViewModel::class.java, requireActivity())
        mMemberLevelListViewModel.levelsLiveData.observe(this, Observer { personList ->
            if (personList == null) {
                showEmptyState()
            } else {
                setItems(personList)
            }
        })
        mMemberLevelListViewModel.netWorkErrorObserver().observe(this, Observer { showEmptyState() })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
