/*
 * Acts as the Koin factory for GetPremiumIconTypeUseCase: on each invoke it looks up a
 * ContentRepository in the module's instance registry, passing empty parameters, and constructs
 * the use case with it.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPremiumIconTypeUseCase
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class GetPremiumIconTypeUseCaseFactory(private val module: ModuleDefinition) : Function1<ParameterList, GetPremiumIconTypeUseCase>,
    Lambda<GetPremiumIconTypeUseCase>(1)
{
    override fun invoke(it: ParameterList): GetPremiumIconTypeUseCase
    {
        val definition = module
        val parameters = emptyParameterDefinition()
        // The lookup runs again on every invoke, and the result is cast to ContentRepository,
        // which throws ClassCastException for any other type.
        val repository = definition.koinContext.instanceRegistry.resolve(InstanceRequest("", ContentRepository::class, null, parameters)) as ContentRepository
        return GetPremiumIconTypeUseCase(repository)
    }
}
