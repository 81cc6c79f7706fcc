package br.com.telvidor.medprescricao.v7.presentation.ui.home

/**
 * As a data class, two titles with equal name and color are equal.
 */
data class SectionTitleItemUIModel(
    val name: String,
    val color: String
) : HomeMenuUIModel {
    override val type: Int = 0
}
