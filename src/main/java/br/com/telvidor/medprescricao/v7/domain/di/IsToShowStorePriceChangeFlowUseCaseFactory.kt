/*
 * Constructs IsToShowStorePriceChangeFlowUseCase from two dependencies, a SubscriptionRepository
 * and a NetworkStatusManager, both resolved through the Koin registry of the stored module
 * definition and passed to the constructor in that order.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.network.domain.NetworkStatusManager
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.IsToShowStorePriceChangeFlowUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class IsToShowStorePriceChangeFlowUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<IsToShowStorePriceChangeFlowUseCase>(1), Function1<ParameterList, IsToShowStorePriceChangeFlowUseCase> {
    /**
     * The subscription repository is resolved before the network status manager, so if the first
     * lookup or its cast throws, the second is never attempted.
     */
    override fun invoke(it: ParameterList): IsToShowStorePriceChangeFlowUseCase {
        val repository: SubscriptionRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    SubscriptionRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as SubscriptionRepository
        // NetworkStatusManager comes from a separate network package yet is fetched from the same
        // registry, so that registry must be able to supply it too.
        val networkStatusManager: NetworkStatusManager =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    NetworkStatusManager::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as NetworkStatusManager
        return IsToShowStorePriceChangeFlowUseCase(repository, networkStatusManager)
    }
}
