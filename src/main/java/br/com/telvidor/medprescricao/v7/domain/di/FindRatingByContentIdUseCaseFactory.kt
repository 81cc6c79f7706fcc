/*
 * Supplies a FindRatingByContentIdUseCase by resolving a ContentRatingRepository from the Koin
 * registry reached through the stored module definition, then handing it to the use case
 * constructor.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.FindRatingByContentIdUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class FindRatingByContentIdUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<FindRatingByContentIdUseCase>(1), Function1<ParameterList, FindRatingByContentIdUseCase> {
    /**
     * Each call resolves the repository anew and returns a freshly constructed use case, and the
     * repository request carries an empty parameter definition.
     */
    override fun invoke(it: ParameterList): FindRatingByContentIdUseCase {
        val repository: ContentRatingRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    ContentRatingRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as ContentRatingRepository
        return FindRatingByContentIdUseCase(repository)
    }
}
