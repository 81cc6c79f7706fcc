/*
 * Exposes whether news is enabled, a specialty's portal news feed and a pinned feed item. The
 * feed's success list may be null and its error data wraps a nullable Unit, so a failure carries
 * no detail beyond the wrapper.
 */
package br.com.telvidor.medprescricao.v7.domain.repository

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel

interface NewsRepository {
    fun isEnabled(): Boolean
    suspend fun getPortalNewsFeed(specialtyId: Int): ResultWrapper<List<PortalNewsFeedDetailsModel>?, BaseErrorData<Unit?>>
    fun getPinnedNewsFeed(): ResultWrapper<FeatureFlagModel<PortalNewsFeedDetailsModel>, BaseErrorData<BaseErrorStatus?>>
}
