/*
 * Looks up the ratings stored for one content item by delegating to the content rating repository,
 * with no filtering or mapping of the result.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.ContentRatingModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository

class FindRatingByContentIdUseCase(
    private val contentRatingRepository: ContentRatingRepository
) : BaseUseCase<ResultWrapper<List<ContentRatingModel>, BaseErrorData<BaseErrorStatus>>, FindRatingByContentIdUseCase.Params>() {
    override suspend fun run(params: Params): ResultWrapper<List<ContentRatingModel>, BaseErrorData<BaseErrorStatus>> =
        contentRatingRepository.findRatingByContentId(params.contentId)

    /**
     * The only input of run; the content id is passed unchanged to the repository as the lookup
     * key.
     */
    data class Params(val contentId: Int)
}
