/*
 * Reads news feed feature flags from remote configuration. Each method builds a loader and a Gson
 * type token for the generic flag model, then fetches the object stored under a fixed key.
 */
package br.com.telvidor.medprescricao.v7.data.news

import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.v7.data.base.FeatureFlagResponseModel
import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel
import com.google.gson.reflect.TypeToken

class NewsLocalDataSource {

    fun isEnabled(): Boolean {
        val loader: RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<Unit>> =
            RemoteConfig.RemoteConfigObjectLoader()
        // The anonymous TypeToken subclass keeps the generic argument available at runtime despite
        // erasure, so Gson can parse the nested type.
        val type = object : TypeToken<FeatureFlagResponseModel<Unit>>() {}.type

        return loader.getObject(
            key = "enable_news_feed_android",
            type = type
        ).enabled
    }

    fun getPinnedNewsFeed(): FeatureFlagResponseModel<PortalNewsFeedDetailsModel> {
        val loader: RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<PortalNewsFeedDetailsModel>> =
            RemoteConfig.RemoteConfigObjectLoader()
        val type = object : TypeToken<FeatureFlagResponseModel<PortalNewsFeedDetailsModel>>() {}.type

        return loader.getObject(
            key = "android_pinned_news_feed",
            type = type
        )
    }

}
