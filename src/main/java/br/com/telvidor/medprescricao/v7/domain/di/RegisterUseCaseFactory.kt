/*
 * Builds RegisterUseCase for Koin from one dependency resolved through the module definition's
 * container.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.RegisterUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class RegisterUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, RegisterUseCase> {
    override fun invoke(it: ParameterList): RegisterUseCase {
        // The dependency type is inferred from RegisterUseCase's constructor.
        return RegisterUseCase(definition.koinContext.get())
    }
}
