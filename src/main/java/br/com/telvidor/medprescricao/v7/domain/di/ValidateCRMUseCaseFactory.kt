/*
 * Builds ValidateCRMUseCase for Koin, resolving its only dependency through the stored module
 * definition's container.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateCRMUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class ValidateCRMUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ValidateCRMUseCase> {
    override fun invoke(it: ParameterList): ValidateCRMUseCase {
        // Resolution happens here, when Koin invokes the factory.
        return ValidateCRMUseCase(definition.koinContext.get())
    }
}
