/*
 * Builds GetPaywallStyleUseCase as a Koin definition function, obtaining a SubscriptionRepository
 * from the instance registry of the module definition it holds.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPaywallStyleUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class GetPaywallStyleUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<GetPaywallStyleUseCase>(1), Function1<ParameterList, GetPaywallStyleUseCase> {
    /**
     * Every invocation performs its own registry lookup and calls the constructor, so two calls
     * yield two distinct use case objects even if the repository returned is the same.
     */
    override fun invoke(it: ParameterList): GetPaywallStyleUseCase {
        val repository: SubscriptionRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    SubscriptionRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as SubscriptionRepository
        return GetPaywallStyleUseCase(repository)
    }
}
