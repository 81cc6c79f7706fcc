/*
 * Creates GetContentUseCase for Koin by resolving a ContentRepository from the registry behind the
 * given module definition and passing it to the use case.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.GetContentUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class GetContentUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<GetContentUseCase>(1), Function1<ParameterList, GetContentUseCase> {
    override fun invoke(it: ParameterList): GetContentUseCase {
        // The repository request carries an empty parameter definition, and the result is cast to
        // ContentRepository, failing with ClassCastException on any other type.
        val repository: ContentRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    ContentRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as ContentRepository
        return GetContentUseCase(repository)
    }
}
