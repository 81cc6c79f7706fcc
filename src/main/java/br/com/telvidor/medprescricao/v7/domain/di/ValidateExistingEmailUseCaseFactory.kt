/*
 * Builds ValidateExistingEmailUseCase for Koin from one dependency resolved through the module
 * definition's container.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateExistingEmailUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class ValidateExistingEmailUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, ValidateExistingEmailUseCase> {
    override fun invoke(it: ParameterList): ValidateExistingEmailUseCase {
        // The lookup type is inferred from the use case constructor, and each call returns a new
        // instance.
        return ValidateExistingEmailUseCase(definition.koinContext.get())
    }
}
