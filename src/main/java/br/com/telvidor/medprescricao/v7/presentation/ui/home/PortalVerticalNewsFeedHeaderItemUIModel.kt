package br.com.telvidor.medprescricao.v7.presentation.ui.home

/**
 * This is a plain class, so instances compare by identity, not by title and subtitle.
 */
class PortalVerticalNewsFeedHeaderItemUIModel(
    val title: String,
    val subtitle: String
) : HomeMenuUIModel {
    override val type: Int = 8
}
