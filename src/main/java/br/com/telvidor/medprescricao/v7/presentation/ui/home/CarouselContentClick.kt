/*
 * Runs the content lookup for a tapped carousel item by its id and passes the result to the
 * premium check on success or to the error logger on failure.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.v7.domain.usecase.GetContentUseCase

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.carouselContentClick(
    viewModel: HomeMenuViewModel,
    contentId: Int,
) {
    viewModel.getContentUseCase
        .run(GetContentUseCase.Params(contentId))
        .unwrap(
            CarouselContentPremiumCheck(viewModel),
            CarouselContentErrorLogger(this),
        )
}
