/*
 * Routes a loaded carousel content: premium items post the subscription event tagged with the
 * carousel banner source, and other items post the detail event with the content itself.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.content.data.Content

internal class CarouselContentPremiumCheck(
    private val viewModel: HomeMenuViewModel,
) : (Content) -> Unit {

    override fun invoke(content: Content) {
        if (content.isPremium) {
            viewModel._goToSubscriptionEvent.postValue("carousel_banner")
        } else {
            viewModel._goToContentDetailEvent.postValue(content)
        }
    }
}
