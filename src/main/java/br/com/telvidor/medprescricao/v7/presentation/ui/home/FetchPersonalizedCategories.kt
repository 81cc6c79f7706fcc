/*
 * Loads the user, runs the personalized-categories use case and passes its result to the flag
 * handler or, on error, to the logging handler; afterwards it decrements the Espresso idling
 * resource.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.test.EspressoIdlingResource

import kotlinx.coroutines.CoroutineScope

suspend fun HomeMenuViewModel.fetchPersonalizedCategories(scope: CoroutineScope) {
    getPersonalizedCategoriesUseCase.run(loadUser())
        .unwrap(
            PersonalizedCategoriesFlagHandler(this),
            PersonalizedCategoriesErrorHandler(scope)
        )
    EspressoIdlingResource.decrement()
}
