/*
 * Builds IsReceiveNotificationAcceptedUseCase for Koin, resolving its one constructor dependency
 * through the stored module definition.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.IsReceiveNotificationAcceptedUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class IsReceiveNotificationAcceptedUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, IsReceiveNotificationAcceptedUseCase> {
    override fun invoke(it: ParameterList): IsReceiveNotificationAcceptedUseCase {
        // The container is queried on each call, not when the factory is created.
        return IsReceiveNotificationAcceptedUseCase(definition.koinContext.get())
    }
}
