/*
 * Produces GetBankSlipPlanUseCase instances for Koin, taking their only dependency, a
 * SubscriptionRepository, from the instance registry of the module definition given at
 * construction.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.GetBankSlipPlanUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class GetBankSlipPlanUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<GetBankSlipPlanUseCase>(1), Function1<ParameterList, GetBankSlipPlanUseCase> {
    /**
     * The module is kept rather than the repository, so resolution is deferred to each invoke call
     * instead of happening when the factory is created.
     */
    override fun invoke(it: ParameterList): GetBankSlipPlanUseCase {
        val repository: SubscriptionRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    SubscriptionRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as SubscriptionRepository
        return GetBankSlipPlanUseCase(repository)
    }
}
