/*
 * Fetches every content rating through the repository without any input, and returns the list or a
 * base error inside a ResultWrapper.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.NoParamsBaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository

class GetAllRatingsUseCase(
    private val contentRatingRepository: ContentRatingRepository
) : NoParamsBaseUseCase<ResultWrapper<List<ContentRatingModel>, BaseErrorData<BaseErrorStatus>>>() {
    /**
     * The return type is inferred from the repository call and must match the declared
     * ResultWrapper type.
     */
    override suspend fun run() = contentRatingRepository.getAllRatings()
}
