/*
 * Home menu row pairing a parent category with the URL to open in a web view; the drawable starts
 * null and can be set later, and its own view type separates it from plain menu rows.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import android.graphics.drawable.StateListDrawable

import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

data class HomeMenuItemToWebViewUIModel(
            val webViewUrl: String,
            val parentCategory: ParentCategoryModel,
            var stateListDrawable: StateListDrawable? = null) : HomeMenuUIModel {
    override val type: Int
        get() = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_ITEM_TO_WEBVIEW
}
