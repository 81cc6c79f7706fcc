/*
 * Implements NewsRepository from two sources. The on/off flag and the pinned item come
 * synchronously from the local source, while the feed list is fetched remotely inside a coroutine.
 * The pinned flag is converted to domain form and then turned into either data or a typed error.
 */
package br.com.telvidor.medprescricao.v7.data.news

import br.com.telvidor.medprescricao.v7.data.base.toDomain
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel
import br.com.telvidor.medprescricao.v7.domain.repository.NewsRepository
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

class NewsRepositoryImpl(
    private val remoteDataSource: NewsRemoteDataSource,
    private val localDataSource: NewsLocalDataSource
) : NewsRepository {

    override fun isEnabled(): Boolean = localDataSource.isEnabled()

    override fun getPinnedNewsFeed(): ResultWrapper<FeatureFlagModel<PortalNewsFeedDetailsModel>, BaseErrorData<BaseErrorStatus?>> {
        val localData = localDataSource.getPinnedNewsFeed().toDomain()

        // Exactly one side of the ResultWrapper is set. Data is returned when the flag is on and
        // has content; otherwise an error status tells a disabled flag apart from one that is
        // enabled but empty.
        return when {
            localData.enabled && localData.dataContent != null -> ResultWrapper(localData, null)
            localData.enabled && localData.dataContent == null -> {
                logTimber().d("Data is null on feature flag pinned news feed")
                ResultWrapper(null, BaseErrorData(BaseErrorStatus.FEATURE_FLAG_ENABLED_WITHOUT_DATA))
            }
            else -> {
                logTimber().d("Feature flag pinned news feed is disabled")
                ResultWrapper(null, BaseErrorData(BaseErrorStatus.FEATURE_FLAG_DISABLED))
            }
        }
    }

    override suspend fun getPortalNewsFeed(specialtyId: Int): ResultWrapper<List<PortalNewsFeedDetailsModel>?, BaseErrorData<Unit?>> {
        return remoteDataSource.getPortalNewsFeed(specialtyId)
    }
}
