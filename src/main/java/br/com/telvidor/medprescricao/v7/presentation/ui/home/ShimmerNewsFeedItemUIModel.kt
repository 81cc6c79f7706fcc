package br.com.telvidor.medprescricao.v7.presentation.ui.home

/**
 * Carries no data, so only its type value 12 distinguishes it.
 */
class ShimmerNewsFeedItemUIModel : HomeMenuUIModel {
    override val type: Int = 12
}
