/*
 * Builds GetCarouselBenefitsUseCase for Koin, resolving both of its constructor dependencies from
 * the container of the held module definition.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.GetCarouselBenefitsUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class GetCarouselBenefitsUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, GetCarouselBenefitsUseCase> {
    override fun invoke(it: ParameterList): GetCarouselBenefitsUseCase {
        // Each get() takes its type from the matching constructor parameter, so both types must be
        // registered.
        return GetCarouselBenefitsUseCase(
            definition.koinContext.get(),
            definition.koinContext.get()
        )
    }
}
