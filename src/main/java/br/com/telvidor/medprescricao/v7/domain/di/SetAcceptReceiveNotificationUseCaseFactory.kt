/*
 * Builds SetAcceptReceiveNotificationUseCase for Koin, resolving its single dependency from the
 * container held by the module definition.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.usecase.SetAcceptReceiveNotificationUseCase
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class SetAcceptReceiveNotificationUseCaseFactory(private val definition: ModuleDefinition) :
    Function1<ParameterList, SetAcceptReceiveNotificationUseCase> {
    override fun invoke(it: ParameterList): SetAcceptReceiveNotificationUseCase {
        // Each invocation looks up the dependency and wraps it in a new use case.
        return SetAcceptReceiveNotificationUseCase(definition.koinContext.get())
    }
}
