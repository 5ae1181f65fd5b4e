/*
 * Shows every tag of one member in a flow layout and lets the user add tags from a picker.
 * TagPresenter, created in initData for the member uid, loads the tags and reports back through
 * the TagView callbacks. Loaded tags and tags picked in MemberTagPicker both go through
 * onTagsLoaded, which swaps the contents of the list that the adapter holds.
 */
package com.youzan.meiye.member.ui.detail

import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.core.fragment.Mvp2BaseFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.TagFlowAdapter
import com.youzan.meiye.member.presenter.TagPresenter
import com.youzan.meiye.member.ui.edit.MemberTagPicker
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.flowlayout.TagFlowLayout
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

/**
 * 会员标签列表界面
 */
@AutoLifePresenterClass
class MemberDetailAllTagFragment : Mvp2BaseFragment(), TagPresenter.TagView {


    /**
     * Member uid from the "YZ_UID" argument; getLong yields 0 when the key is missing.
     */
    private var memberUid = 0L
    /**
     * Shared with mTagAdapter by reference, so it is refilled in place rather than replaced.
     */
    private val tags = arrayListOf<TagEntity>()
    private lateinit var mTagAdapter: TagFlowAdapter

    @AutoLifePresenter
    private lateinit var mTagPresenter: TagPresenter

    override fun getLayoutResId(): Int = R.layout.fragment_member_detail_all_tag

    override fun initData() {
        memberUid = requireArgs().getLong("YZ_UID")
        // The presenter exists only after initData, so refreshTags and setUserVisibleHint need
        // initData to have run first.
        mTagPresenter = TagPresenter(memberUid)
    }

    override fun initViews() {
        requireView().findViewById<CommonTitleLayout>(R.id.member_tag_title_layout).run {
            setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {

                override fun onTitleBack() {
                    getPageContainer().finish(null)
                }
            })
            setTitleRightListener(object : CommonTitleLayout.TitleRightListener {

                override fun onTitleRightClick() {
                    //打点
                    AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById(R.id.member_tag_title_layout), "p_member_more_tag_add")
                    // The picker's result replaces the shown list directly, without asking the
                    // presenter to reload.
                    MemberTagPicker.show(activity!!, object : MemberTagPicker.OnTagsSelectedListener {

                        override fun onTagsSelected(selectedTags: List<TagEntity>) {
                            onTagsLoaded(selectedTags)
                        }
                    }, memberUid)
                }
            })
        }
        mTagAdapter = TagFlowAdapter(tags)
        requireView().findViewById<TagFlowLayout>(R.id.member_tag_flow_layout).adapter = mTagAdapter
    }

    override fun loadData() {
        refreshTags()
    }

    private fun refreshTitleBar() {
        // Applies permission-based visibility to the title layout; view may be null here when
        // called before the view exists.
        PermissionManager.setVisibilityByPerm("",
                view?.findViewById<CommonTitleLayout>(R.id.member_tag_title_layout))
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshTags()
        }
    }

    /**
     * Reloads through the presenter and also reapplies the title bar permission.
     */
    override fun refreshTags() {
        mTagPresenter.refresh()
        refreshTitleBar()
    }

    override fun onTagsLoaded(list: List<TagEntity>) {
        // Clearing and refilling keeps the same list instance the adapter was built with, so
        // notifyDataSetChanged sees the new items.
        tags.clear()
        tags.addAll(list)
        mTagAdapter.notifyDataSetChanged()
    }

    override fun onLoadError() {
        // Hides the loading indicator before offering a retry view.
        dimiss()
        showRetryView()
    }

    override fun setLoading(loading: Boolean) {
        // Only the end of loading is handled, by dismissing the indicator.
        if (!loading) {
            dimiss()
        }
    }
}
