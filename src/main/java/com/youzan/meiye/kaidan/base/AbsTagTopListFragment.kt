/*
 * Shows a grid of tag filters above a list, one row high at first, with a shared "more" entry that
 * expands the grid to show every row. setTags fills the adapter and puts the "more" entry at the
 * end of the first row once there are more tags than fit in a row. A tag click either animates the
 * grid's height or stores selectedTagId, calls the subclass's onTagSelected and redraws. The
 * adapter reads selectedTagId and the "more" entry's isChecked to style each row, and animating
 * blocks a second toggle until the delayed callback clears it.
 */
package com.youzan.meiye.kaidan.base

import android.animation.ObjectAnimator
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.model.ViewWrapper
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

/**
 * Desc:美业商品顶部标签筛选列表基类
 */
abstract class AbsTagTopListFragment : BaseListFragment() {
    //已选的标签id
    private var selectedTagId: Long = 0

    /**
     * Created in initView and null before that, so the ?. calls on it do nothing earlier.
     */
    private var tagRecyclerView: TitanRecyclerView? = null

    /**
     * Pixel heights read in initView, which applies collapsedHeight.
     */
    private var expandedHeight: Int = 0
    private var collapsedHeight: Int = 0

    /**
     * Set while a height animation runs, and toggleExpanded ignores clicks while it is set; the
     * delayed callback or resetState clears it.
     */
    private var animating = false

    /**
     * One instance that handleTagClick and bindView compare with ==; its isChecked holds whether
     * the grid is expanded, and initData sets its name.
     */
    private val moreTag = MeiyeGoodsTag()

    private var tagAdapter = TagAdapter()

    //标签布局每行个数
    private val spanCount: Int = 5

    /**
     * Returns 0 until a tag has been picked.
     */
    fun getSelectedId(): Long{
        return selectedTagId
    }

    // The list with a row above it for the tags.
    override fun getLayoutId(): Int = R.layout.layout_kaidan_top_list

    // Hooks of the list: its view models are observed, its rows set up, it is shown again.
    override fun initViewModels() {
        super.initViewModels()
        bindViewModels()
    }

    open fun bindViewModels() {}

    open fun setupRecyclerView() {}

    open fun onFragmentVisible() {}

    override fun onResume() {
        super.onResume()
        // onResume also runs for pages that are not shown, so onFragmentVisible runs only when the
        // page is visible and not hidden.
        if (userVisibleHint && !isHidden) onFragmentVisible()
    }

    override fun onPageShow() {
        super.onPageShow()
        onFragmentVisible()
    }

    override fun initView() {
        super.initView()
        collapsedHeight = requireContext().resources.getDimensionPixelSize(R.dimen.dp_46)
        expandedHeight = requireContext().resources.getDimensionPixelSize(R.dimen.dp_125)
        // Inflated with no parent, so the view has no layoutParams until addView below.
        tagRecyclerView = LayoutInflater.from(context).inflate(R.layout.layout_top_goods_tag_list, null) as TitanRecyclerView
        tagRecyclerView?.layoutManager = GridLayoutManager(context, spanCount)
        tagRecyclerView?.addItemDecoration(GridSpacingItemDecoration(spanCount, requireContext().resources.getDimensionPixelSize(R.dimen.dp_8), true))
        tagRecyclerView?.setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
            override fun onClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
                // The position indexes the adapter's data, which includes the "more" entry, so
                // that entry reaches handleTagClick like any tag.
                handleTagClick(tagAdapter.getItem(position))
            }
        })
        tagRecyclerView?.adapter = tagAdapter
        requireView().findViewById<ViewGroup>(R.id.list_top_container).addView(tagRecyclerView)
        setupRecyclerView()
        // Layout params are read only after addView, because before that they are null; setting
        // them here starts the grid at one row.
        val layoutParams = tagRecyclerView?.layoutParams
        layoutParams?.height = collapsedHeight
        tagRecyclerView?.layoutParams = layoutParams
    }

    override fun initData() {
        moreTag.name = getString(R.string.kaidan_goods_tag_more_title)
    }

    /**
     * Refreshes the list, then clears animating so the next toggle is accepted even if the delayed
     * callback has not run yet.
     */
    open fun reload() {
        onRefresh()
        resetState()
    }

    open fun resetState() {
        animating = false
    }

    /**
     * Example: with 7 tags and spanCount 5, the "more" entry goes in at index 4, giving 8 items:
     * four tags plus "more" in row one and three tags below. A null list leaves the grid empty.
     */
    fun setTags(tags: List<MeiyeGoodsTag>?) {
        val list = arrayListOf<MeiyeGoodsTag>()
        tags?.let {
            list += it
        }
        //超过一行时在第一行末尾插入“更多”标签
        if (list.size > spanCount) {
            // Index spanCount - 1 is the last cell of the first row.
            list.add(spanCount - 1, moreTag)
        }
        tagAdapter.clearData()
        tagAdapter.addData(list)
    }

    /**
     * Flips the expanded flag, then animates the height from its current value to the target, e.g.
     * from collapsedHeight up to expandedHeight.
     */
    private fun toggleExpanded() {
        if (!animating) {
            moreTag.isChecked = !moreTag.isChecked
            val height = tagRecyclerView?.layoutParams?.height ?: 0
            val targetHeight = if (moreTag.isChecked) {
                expandedHeight
            } else {
                collapsedHeight
            }
            animating = true
            ObjectAnimator.ofInt(ViewWrapper(tagRecyclerView), "height", height, targetHeight).setDuration(370).start()
            // The redraw waits the same 370 ms as the animation, so the "more" arrow switches only
            // once the height has settled.
            tagRecyclerView?.postDelayed({
                tagAdapter.notifyDataSetChanged()
                animating = false
            }, 370)
        }
    }

    private fun handleTagClick(tag: MeiyeGoodsTag?) {
        if (tag == moreTag) {
            toggleExpanded()
            AnalyticsFacade.getInstance().trackViewClick(getRecyclerView(), "p_kaidan_tag", HashMap<String, String>().apply { put("type", "more") })
        } else {
            // The id is stored before onTagSelected and the redraw, so both see the new selection.
            selectedTagId = tag?.tagId ?: 0
            onTagSelected(tag!!)
            tagAdapter.notifyDataSetChanged()
            AnalyticsFacade.getInstance().trackViewClick(getRecyclerView(), "p_kaidan_tag", HashMap<String, String>().apply { put("type", "normal") })
        }
    }

    abstract fun onTagSelected(tag: MeiyeGoodsTag)

    /**
     * An inner class, so binding can read selectedTagId, moreTag and spanCount from the fragment.
     */
    inner class TagAdapter : TitanAdapter<MeiyeGoodsTag>(R.layout.item_kaidan_goods_tag_layout, arrayListOf()) {

        override fun bindView(holder: ViewHolder, position: Int, info: MeiyeGoodsTag?) {
            super.bindView(holder, position, info)
            val tagLayout = holder.getView<View>(R.id.goods_tag_content)
            val tagName = holder.getView(R.id.goods_tag_name) as TextView
            val moreIcon = holder.getView(R.id.goods_tag_icon) as ImageView
            tagName.text = info?.name
            moreIcon.visibility = View.GONE
            when {
                info != null && selectedTagId == info.tagId -> {
                    tagName.setTextColor(ContextCompat.getColor(this@AbsTagTopListFragment.requireContext(), R.color.theme_main_color))
                    tagLayout.setBackgroundResource(R.drawable.bg_goods_tag_item)
                }
                else -> {
                    tagName.setTextColor(ContextCompat.getColor(this@AbsTagTopListFragment.requireContext(), R.color.text_normal))
                    tagLayout.setBackgroundResource(R.color.transparent)
                }
            }
            // The "more" row overrides the styling above. It shows the up arrow in the theme color
            // when the grid is expanded, or when the selected tag is outside row one, e.g. at
            // index 6. That way a hidden selection is still marked while the grid is collapsed.
            if (info == moreTag) {
                if (moreTag.isChecked || findSelectedPosition() >= spanCount) {
                    moreIcon.setImageResource(R.mipmap.icon_tag_more_up)
                    tagName.setTextColor(ContextCompat.getColor(this@AbsTagTopListFragment.requireContext(), R.color.theme_main_color))
                } else {
                    tagName.setTextColor(ContextCompat.getColor(this@AbsTagTopListFragment.requireContext(), R.color.text_normal))
                    moreIcon.setImageResource(R.mipmap.icon_tag_more_down)
                }
                moreIcon.visibility = View.VISIBLE
                tagLayout.setBackgroundResource(R.color.transparent)
            }
        }

        // Returns the first index whose tagId equals selectedTagId, or -1 if none does; -1 is
        // below spanCount, so the down arrow stays.
        private fun findSelectedPosition(): Int {
            data.forEachIndexed { index, tag ->
                if (tag.tagId == selectedTagId) {
                    return index
                }
            }
            return -1
        }

    }

}
