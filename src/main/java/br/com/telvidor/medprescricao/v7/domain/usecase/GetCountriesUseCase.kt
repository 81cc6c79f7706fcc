package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.commom.data.entity.Pais
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

/**
 *  This use case provides access to a list of countries. Additionally, it requests a list of countries through
 *  the ProfileRepository interface.
 */
class GetCountriesUseCase(private val profileRepository: ProfileRepository) :
  BaseUseCase<List<Pais>?, Int?>() {
  /**
   * A null id returns every country. A given id returns a one-item list, or null when getCountry
   * finds nothing.
   */
  override suspend fun run(params: Int?): List<Pais>? {
    return if (params == null) {
      profileRepository.getCountries()
    } else {
      profileRepository.getCountry(params)?.let {
        return@let listOf(it)
      }
    }
  }
}
