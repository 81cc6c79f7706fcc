/*
 * Exposes the COVID-19 local data source through the repository interface, converting the
 * remote-config flag into a domain FeatureFlagModel and passing first-access calls straight
 * through.
 */
package br.com.telvidor.medprescricao.v7.data.covid19

import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.repository.COVID19Repository

class COVID19RepositoryImpl(private val covid19LocalDataSource: COVID19LocalDataSource) : COVID19Repository {

    override suspend fun getCOVID19Forum(): FeatureFlagModel<COVID19ForumResponseModel> {
        val covid19Forum = covid19LocalDataSource.getCOVID19Forum()
        // Only enabled and data are copied, and whatever data holds is passed on unchanged.
        return FeatureFlagModel(
            enabled = covid19Forum.enabled,
            dataContent = covid19Forum.data
        )
    }

    override fun getIsTheFirstAccessToCOVID19Forum(): Boolean = covid19LocalDataSource.getIsTheFirstAccessToCOVID19Forum()

    override fun saveIsTheFirstAccessToCOVID19Forum(value: Boolean) = covid19LocalDataSource.saveIsTheFirstAccessToCOVID19Forum(value)
}
