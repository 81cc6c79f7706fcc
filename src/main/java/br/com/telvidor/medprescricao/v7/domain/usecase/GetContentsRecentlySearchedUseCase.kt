/*
 * Fetches the user's recently searched contents from the content repository and returns the
 * repository's result unchanged. The number requested is fixed at 10.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.NoParamsBaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class GetContentsRecentlySearchedUseCase(
  private val contentRepository: ContentRepository
) : NoParamsBaseUseCase<ResultWrapper<List<CompleteContentModel>, BaseErrorData<BaseErrorStatus>>>() {

  /**
   * The limit of 10 is hard-coded, and because run takes no parameters, callers cannot ask for
   * more or fewer items.
   */
  override suspend fun run(): ResultWrapper<List<CompleteContentModel>, BaseErrorData<BaseErrorStatus>> = contentRepository.getRecentlySearchedContents(10)
}
