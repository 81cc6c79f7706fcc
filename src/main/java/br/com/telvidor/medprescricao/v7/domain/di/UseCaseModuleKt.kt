/*
 * Registers twelve domain use cases in a Koin module so that other code can have them injected.
 * Each one is declared as a single, so Koin builds one shared instance the first time it is
 * requested and reuses it afterwards. Each constructor argument comes from get(), which resolves
 * that one parameter by its type from a definition in another loaded module.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.GetContentsRecentlySearchedUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetGroupedParentCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetMedicinePriceUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetNewsFeedUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPersonalizedCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPlansUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSearchTopFiveContentsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetStateOfPersonalizedCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSubscriptionInfoUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.IsNewsFeedEnabledUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SetStateOfPersonalizedCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.UpdateIUGUCreditCardUseCase
import org.koin.dsl.module.module

/**
 * The type parameter on each single sets the key the instance is looked up by. If a get() finds no
 * definition for its parameter type, Koin fails when that use case is first requested, not when
 * this module is loaded.
 */
val useCaseModule = module {
    single<GetMedicinePriceUseCase> { GetMedicinePriceUseCase(get()) }
    single<GetPlansUseCase> { GetPlansUseCase(get()) }
    single<GetGroupedParentCategoriesUseCase> { GetGroupedParentCategoriesUseCase(get()) }
    single<GetPersonalizedCategoriesUseCase> { GetPersonalizedCategoriesUseCase(get()) }
    single<GetNewsFeedUseCase> { GetNewsFeedUseCase(get()) }
    single<SetStateOfPersonalizedCategoriesUseCase> { SetStateOfPersonalizedCategoriesUseCase(get()) }
    single<GetStateOfPersonalizedCategoriesUseCase> { GetStateOfPersonalizedCategoriesUseCase(get()) }
    single<GetSearchTopFiveContentsUseCase> { GetSearchTopFiveContentsUseCase(get()) }
    single<GetContentsRecentlySearchedUseCase> { GetContentsRecentlySearchedUseCase(get()) }
    single<IsNewsFeedEnabledUseCase> { IsNewsFeedEnabledUseCase(get()) }
    single<GetSubscriptionInfoUseCase> { GetSubscriptionInfoUseCase(get()) }
    single<UpdateIUGUCreditCardUseCase> { UpdateIUGUCreditCardUseCase(get()) }
}
