/*
 * Serves profile tabs from fragments and titles registered in order, resuming only the visible
 * page.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.profile.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ProfilePagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * frags and titles are parallel lists; addFragment appends to both, so a position indexes the
     * same page in each.
     */
    private val frags: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    override fun getItem(position: Int): Fragment = frags[position]

    override fun getCount(): Int = frags.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * Pages added after the pager is attached need notifyDataSetChanged to appear.
     */
    fun addFragment(frag: Fragment, title: String) {
        frags.add(frag)
        titles.add(title)
    }
}
