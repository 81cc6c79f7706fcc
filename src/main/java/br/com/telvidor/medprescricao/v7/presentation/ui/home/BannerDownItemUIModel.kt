package br.com.telvidor.medprescricao.v7.presentation.ui.home

class BannerDownItemUIModel : HomeMenuUIModel {
    /**
     * Code 4 marks the lower banner item.
     */
    override val type: Int
        get() = 4
}
