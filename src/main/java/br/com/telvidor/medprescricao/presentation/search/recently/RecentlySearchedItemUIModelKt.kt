/*
 * View type ids that the row models return and the adapter switches on.
 */
@file:JvmName("RecentlySearchedItemUIModelKt")

package br.com.telvidor.medprescricao.presentation.search.recently

const val ITEM_VIEW_TYPE_HEADER = 0

const val ITEM_VIEW_TYPE_ITEM = 1
