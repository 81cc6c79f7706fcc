/*
 * Builds ValidateExistingCPFUseCase for Koin, taking its single dependency from the module
 * definition's container on each invocation.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateExistingCPFUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class ValidateExistingCPFUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ValidateExistingCPFUseCase> {
    override fun invoke(it: ParameterList): ValidateExistingCPFUseCase {
        // If nothing is registered for the inferred type, Koin throws here.
        return ValidateExistingCPFUseCase(definition.koinContext.get())
    }
}
