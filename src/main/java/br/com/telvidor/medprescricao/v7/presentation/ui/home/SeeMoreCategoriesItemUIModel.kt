package br.com.telvidor.medprescricao.v7.presentation.ui.home

/**
 * Carries no data, so only its type value 7 distinguishes it.
 */
class SeeMoreCategoriesItemUIModel : HomeMenuUIModel {
    override val type: Int = 7
}
