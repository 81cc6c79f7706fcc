package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

/**
 *  This use case provides access to a full content. Additionally, it requests content info through the repository
 *  interface.
 */
class GetContentUseCase(private val contentRepository: ContentRepository) :
  BaseUseCase<ResultWrapper<Content, BaseErrorData<BaseErrorStatus>>, GetContentUseCase.Params>() {
  /**
   * The content is fetched together with its category, keyed only by contentId. Repository errors
   * are returned unchanged.
   */
  override suspend fun run(params: Params): ResultWrapper<Content, BaseErrorData<BaseErrorStatus>> {
    return contentRepository.getContentWithCategoryById(params.contentId)
  }

  /**
   * Wraps the id so that BaseUseCase gets a single params type.
   */
  data class Params(val contentId: Int)
}
