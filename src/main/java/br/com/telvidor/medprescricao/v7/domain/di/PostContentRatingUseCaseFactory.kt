/*
 * Serves as the Koin definition callback for PostContentRatingUseCase, resolving the
 * ContentRatingRepository it needs from the module definition's registry at call time.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.PostContentRatingUseCase
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class PostContentRatingUseCaseFactory(private val module: ModuleDefinition) :
    Lambda<PostContentRatingUseCase>(1), Function1<ParameterList, PostContentRatingUseCase> {
    override fun invoke(it: ParameterList): PostContentRatingUseCase {
        // Lookup and cast happen together, so a registry entry of the wrong type surfaces here as
        // ClassCastException rather than later inside the use case.
        val repository: ContentRatingRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    ContentRatingRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as ContentRatingRepository
        // A new use case is returned on every call.
        return PostContentRatingUseCase(repository)
    }
}
