/*
 * Reports whether the pager's current page is its last; without an adapter it reports false.
 */
package br.com.telvidor.medprescricao.v7.presentation.extensions

import androidx.viewpager.widget.ViewPager

fun ViewPager.isShowingLastItem(): Boolean {
    return (adapter?.let { currentItem == it.count - 1 } ?: false)
}
