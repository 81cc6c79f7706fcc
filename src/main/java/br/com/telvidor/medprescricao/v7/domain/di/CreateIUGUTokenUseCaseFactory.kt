/*
 * Builds a CreateIUGUTokenUseCase on demand by pulling a SubscriptionRepository out of the Koin
 * instance registry held by the module definition passed in. Because it is a one-argument function
 * from ParameterList, it can serve where Koin expects a definition callback.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.CreateIUGUTokenUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class CreateIUGUTokenUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<CreateIUGUTokenUseCase>(1), Function1<ParameterList, CreateIUGUTokenUseCase> {
    override fun invoke(it: ParameterList): CreateIUGUTokenUseCase {
        // The registry result is untyped, so the cast throws ClassCastException if something other
        // than a SubscriptionRepository comes back.
        val repository: SubscriptionRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    SubscriptionRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as SubscriptionRepository
        return CreateIUGUTokenUseCase(repository)
    }
}
