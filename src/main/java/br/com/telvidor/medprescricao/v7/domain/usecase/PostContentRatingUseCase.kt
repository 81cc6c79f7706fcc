/*
 * Sends a batch of content ratings through the rating repository from a suspend run, returning
 * either a String result or a typed error.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository

class PostContentRatingUseCase(
    private val contentRatingRepository: ContentRatingRepository
) : BaseUseCase<ResultWrapper<String, BaseErrorData<BaseErrorStatus>>, PostContentRatingUseCase.Params>() {

    /**
     * The return type is inferred from the repository call and has to match the result type given
     * to BaseUseCase above.
     */
    override suspend fun run(params: Params) = contentRatingRepository.postContentRating(params.contentRatingList)

    /**
     * Wraps the rating list so run receives a single Params argument, as the second type argument
     * of BaseUseCase dictates.
     */
    data class Params(
        val contentRatingList: List<ContentRatingModel>
    )
}
