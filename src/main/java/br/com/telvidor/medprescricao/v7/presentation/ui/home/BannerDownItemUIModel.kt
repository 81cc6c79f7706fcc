/*
 * Marks the lower banner slot in the home list; it carries no data, only its adapter view type.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter

class BannerDownItemUIModel : HomeMenuUIModel {
    override val type: Int
        get() = HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_BANNER_DOWN
}
