/*
 * Builds SubscribeIUGUUseCase for Koin, looking up its one dependency in the module definition's
 * container.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.SubscribeIUGUUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class SubscribeIUGUUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, SubscribeIUGUUseCase> {

    override fun invoke(it: ParameterList): SubscribeIUGUUseCase {
        // The requested type follows the constructor's parameter type.
        return SubscribeIUGUUseCase(definition.koinContext.get())
    }
}
