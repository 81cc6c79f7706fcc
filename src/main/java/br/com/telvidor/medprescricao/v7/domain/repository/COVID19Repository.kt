/*
 * Supplies the COVID-19 forum wrapped in a feature-flag model, and reads and stores whether the
 * user is opening that forum for the first time.
 */
package br.com.telvidor.medprescricao.v7.domain.repository

import br.com.telvidor.medprescricao.v7.data.covid19.COVID19ForumResponseModel
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel

interface COVID19Repository {
    suspend fun getCOVID19Forum(): FeatureFlagModel<COVID19ForumResponseModel>
    fun getIsTheFirstAccessToCOVID19Forum(): Boolean
    fun saveIsTheFirstAccessToCOVID19Forum(value: Boolean)
}
