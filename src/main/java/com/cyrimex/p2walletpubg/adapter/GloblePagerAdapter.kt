/*
 * Keeps fragments and titles in two lists that are always filled together, so one position indexes
 * both.
 */
package com.cyrimex.p2walletpubg.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages of tabs: each added fragment is one page, its title the tab's title.
 */
class GloblePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Add every tab before the adapter is set on a ViewPager: nothing here calls
     * notifyDataSetChanged, and ViewPager refuses a page count that changes without notice.
     */
    fun addFragmentTabDetail(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
