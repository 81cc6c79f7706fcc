package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.NoParamsBaseUseCase
import br.com.telvidor.medprescricao.v7.domain.entity.ContentModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class GetContentsRecentlySearchedUseCase(
  private val contentRepository: ContentRepository
) : NoParamsBaseUseCase<List<ContentModel>>() {

  /**
   * The limit of 10 is fixed here, and callers cannot pass another value.
   */
  override suspend fun run(): List<ContentModel> = contentRepository.getRecentlySearchedContents(10)
}
