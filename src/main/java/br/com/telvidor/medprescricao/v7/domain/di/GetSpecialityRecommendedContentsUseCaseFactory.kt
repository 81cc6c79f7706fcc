/*
 * Builds GetSpecialityRecommendedContentsUseCase for Koin from one dependency resolved through the
 * module definition's container.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.GetSpecialityRecommendedContentsUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class GetSpecialityRecommendedContentsUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, GetSpecialityRecommendedContentsUseCase> {
    override fun invoke(it: ParameterList): GetSpecialityRecommendedContentsUseCase {
        // The type passed to get() is inferred from the constructor, and Koin throws if nothing of
        // that type is registered.
        return GetSpecialityRecommendedContentsUseCase(definition.koinContext.get())
    }
}
