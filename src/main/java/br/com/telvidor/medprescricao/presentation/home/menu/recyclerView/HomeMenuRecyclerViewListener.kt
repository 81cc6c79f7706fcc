/*
 * Defines the callbacks that the home menu list raises: item taps, the upper and lower banners,
 * content suggestions, the top and bottom subscription buttons, free-tasting items and a finished
 * countdown. The list code reports these events through this interface and leaves the handling to
 * whoever implements it.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView

import android.view.View

import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.FreeTastingItemModel
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.HomeMenuItemModel

interface HomeMenuRecyclerViewListener {

    fun onItemClick(item: HomeMenuItemModel)

    fun onBannerUpClick()
    fun onBannerDownClick()

    fun onContentSuggestionClick(itemView: View, userSpecialityDescription: String)
    fun onContentSuggestionView(userSpecialityDescription: String)

    fun onSubscriptionTopButtonClick(freeTastingItemModel: FreeTastingItemModel)
    fun onSubscriptionBottomButtonClick(freeTastingItemModel: FreeTastingItemModel)

    fun onFreeTastingItemClick(freeTastingItemModel: FreeTastingItemModel)

    fun onCountDownFinish()
}
