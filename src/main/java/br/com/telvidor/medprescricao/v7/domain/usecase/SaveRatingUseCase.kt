/*
 * Saves one content rating through the rating repository from a suspend run, returning a Long on
 * success or a typed error.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository

class SaveRatingUseCase(
    private val contentRatingRepository: ContentRatingRepository
) : BaseUseCase<ResultWrapper<Long, BaseErrorData<BaseErrorStatus>>, SaveRatingUseCase.Params>() {
    /**
     * Handles a single rating, unlike the list-based posting use case; the result type is inferred
     * from save.
     */
    override suspend fun run(params: Params) = contentRatingRepository.save(params.contentRating)

    /**
     * Holds the one rating to save, matching the Params type that BaseUseCase is parameterized
     * with.
     */
    data class Params(
        val contentRating: ContentRatingModel
    )
}
