/*
 * Yields SaveRatingUseCase for Koin by fetching a ContentRatingRepository from the instance
 * registry of the module definition supplied to the constructor.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.SaveRatingUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Holds only the module definition and caches no repository between calls, so each invoke goes
 * back to the registry.
 */
internal class SaveRatingUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<SaveRatingUseCase>(1), Function1<ParameterList, SaveRatingUseCase> {
    override fun invoke(it: ParameterList): SaveRatingUseCase {
        val repository: ContentRatingRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    ContentRatingRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as ContentRatingRepository
        // The resolved repository is the use case's sole constructor argument.
        return SaveRatingUseCase(repository)
    }
}
