/*
 * Provides UpdatePriceChangeFlowLastShowDateUseCase to Koin, resolving a SubscriptionRepository
 * from the registry of the held module definition and passing it straight to the constructor.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.UpdatePriceChangeFlowLastShowDateUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class UpdatePriceChangeFlowLastShowDateUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<UpdatePriceChangeFlowLastShowDateUseCase>(1), Function1<ParameterList, UpdatePriceChangeFlowLastShowDateUseCase> {
    override fun invoke(it: ParameterList): UpdatePriceChangeFlowLastShowDateUseCase {
        // The repository is fetched through module.koinContext at invocation time, so it must be
        // resolvable by the time Koin calls this factory, and a result of another type fails the
        // cast.
        val repository: SubscriptionRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    SubscriptionRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as SubscriptionRepository
        return UpdatePriceChangeFlowLastShowDateUseCase(repository)
    }
}
