/*
 * Common type for recently searched rows, where type picks the view holder the adapter uses.
 */
package br.com.telvidor.medprescricao.presentation.search.recently

interface RecentlySearchedItemUIModel {
    val type: Int
}
