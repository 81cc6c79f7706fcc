/*
 * Acts as a Koin definition function for GetAllRatingsUseCase: when invoked it looks up a
 * ContentRatingRepository through module.koinContext and wraps it in a new use case.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.GetAllRatingsUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class GetAllRatingsUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<GetAllRatingsUseCase>(1), Function1<ParameterList, GetAllRatingsUseCase> {
    override fun invoke(it: ParameterList): GetAllRatingsUseCase {
        // Resolution goes through the module's own context, so the repository must be resolvable
        // there before this runs, and a result of another type fails the cast.
        val repository: ContentRatingRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    ContentRatingRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as ContentRatingRepository
        return GetAllRatingsUseCase(repository)
    }
}
