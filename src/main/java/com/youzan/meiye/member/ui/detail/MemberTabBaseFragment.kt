/*
 * Base for member screens made of a title bar, a header and a ViewPager of child fragments with a
 * TabLayout above it. Subclasses supply the title, the header setup, the tab titles and the
 * fragments. initViews wires up back navigation, sets the title, runs setupHeader, builds the
 * pager, then links the tab strip to it. Every view lookup goes through findCachedView, which
 * stores findViewById results in a map that onDestroyView empties.
 */
package com.youzan.meiye.member.ui.detail

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.youzan.meiye.core.widget.TitleView
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.TitledFragmentPagerAdapter
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.splitfragment.fragment.BaseSplitFragment

import java.util.HashMap

abstract class MemberTabBaseFragment : BaseSplitFragment() {

    override fun getLayoutId() = R.layout.fragment_member_tab_contents_base

    override fun initViews() {

        (findCachedView(R.id.member_tab_title_layout) as CommonTitleLayout).setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                getSplitManager().finishFragment(null)
            }
        })

        (findCachedView(R.id.member_tab_title_tv) as TitleView).setTitleView(getTitle())

        setupHeader()
        // TabLayout builds its tabs from the pager's adapter, so the adapter has to be installed
        // before setupWithViewPager runs.
        setupViewPager()
        (findCachedView(R.id.tabLayout) as TabLayout).setupWithViewPager(findCachedView(R.id.content_view_pager) as ViewPager?)
    }

    /**
     * The offscreen limit is set to the number of tabs, so every page's fragment stays alive after
     * it is first created. For example, with three tabs the limit is 3.
     */
    private fun setupViewPager() {
        (findCachedView(R.id.content_view_pager) as ViewPager).adapter =
                TitledFragmentPagerAdapter(
                        childFragmentManager,
                        getFragments(),
                        getTabTitles())
        (findCachedView(R.id.content_view_pager) as ViewPager).offscreenPageLimit = getTabTitles().size
    }

    abstract fun setupHeader()
    abstract fun getTabTitles(): Array<String>
    abstract fun getTitle(): String
    abstract fun getFragments(): ArrayList<Fragment>

    override fun initData() {}

    /**
     * Lets a subclass or caller change the title after initViews has set the initial one.
     */
    fun setTitle(title: String) {
        (findCachedView(R.id.member_tab_title_tv) as TitleView).setTitleView(title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * The map is created on first use and emptied in onDestroyView, so views from a destroyed
     * hierarchy are never handed back after the view is rebuilt.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Only non-null lookups are stored, so an id that isn't found is searched again on every call.
     * Before the view exists, this returns null.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] ?: view?.findViewById<View>(id)?.also {
            viewCache!![id] = it
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
