/*
 * Plain home menu row for a parent category, with an optional state drawable that starts null and
 * can be set later; as a data class property the drawable also affects equals and hashCode.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import android.graphics.drawable.StateListDrawable

import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

data class HomeMenuItemUIModel
constructor(
            val parentCategory: ParentCategoryModel,
            var stateListDrawable: StateListDrawable? = null) : HomeMenuUIModel {
    override val type: Int
        get() = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_ITEM
}
