package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.presentation.ui.content.list.ContentCardItem

/**
 * Holds the whole recommended list as a single menu item of type 15.
 */
class RecommendedContentsItemUIModel(
    val contents: List<ContentCardItem>
) : HomeMenuUIModel {
    override val type: Int = 15
}
