package br.com.telvidor.medprescricao.v7.presentation.ui.home

class BannerUpItemUIModel : HomeMenuUIModel {
    /**
     * Code 3 marks the upper banner item.
     */
    override val type: Int
        get() = 3
}
