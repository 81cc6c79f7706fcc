/*
 * Builds GetUniversitiesUseCase for Koin, taking its one dependency from the container of the held
 * module definition.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.GetUniversitiesUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class GetUniversitiesUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, GetUniversitiesUseCase> {
    override fun invoke(it: ParameterList): GetUniversitiesUseCase {
        // Every invocation creates a new use case.
        return GetUniversitiesUseCase(definition.koinContext.get())
    }
}
