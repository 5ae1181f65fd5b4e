/*
 * Feeds a ViewPager a fixed list of fragments and their tab titles, matched by index.
 */
package com.youzan.meiye.member.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

internal class TitledFragmentPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>, private val titles: Array<String>) :
        FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * titles must have an entry for every fragment index, or this throws for the extra pages.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
