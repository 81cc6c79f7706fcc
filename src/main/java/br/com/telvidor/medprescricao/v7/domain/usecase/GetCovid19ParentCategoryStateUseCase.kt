/*
 * Reads the COVID-19 jobs menu-item feature flag from the content repository, synchronously and
 * without a base use-case class.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository

class GetCovid19ParentCategoryStateUseCase(private val contentRepository: ContentRepository) {

  fun run(): FeatureFlagModel<String> {
    return contentRepository.getCOVID19JobsMenuItemState()
  }
}
