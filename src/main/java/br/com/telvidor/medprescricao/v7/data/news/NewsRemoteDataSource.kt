/*
 * Wraps the news API call so callers get a CompleteResultWrapper instead of a raw Retrofit
 * Response. The mapping is done by safeApiCall.
 */
package br.com.telvidor.medprescricao.v7.data.news

import br.com.telvidor.medprescricao.v7.data.base.BaseDataSourceImpl
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel

class NewsRemoteDataSource(private val api: NewsApi) : BaseDataSourceImpl() {

    /**
     * specialtyId is passed unchanged into the URL path.
     */
    suspend fun getPortalNewsFeed(
        specialtyId: Int
    ): CompleteResultWrapper<List<PortalNewsFeedDetailsModel>, BaseErrorData<Unit?>> {
        // Maps the response, error body and network exceptions to a CompleteResultWrapper
        return safeApiCall { api.getNewsFeed(specialtyId) }
    }
}
