/*
 * Gives observers the news feed list for a medical specialty through LiveData.
 * loadNewsFeedByCategories maps the specialty id to a category suffix, reads a JSON list from
 * Remote Config under a key built from that suffix, and publishes the result. Ids with no mapping
 * only log an error and leave the current list unchanged.
 */
package br.com.telvidor.medprescricao.portalNewsFeed

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.telvidor.medprescricao.firebase.RemoteConfig

import com.google.gson.reflect.TypeToken

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

class PortalNewsFeedViewModel(private val portalNewsFeedRepository: PortalNewsFeedRepository) : ViewModel() {

    private val disposables = CompositeDisposable()

    private val newsFeedListMutableLiveData = MutableLiveData<List<PortalNewsFeed>>()
    val newsFeedListLiveData: LiveData<List<PortalNewsFeed>>
        get() = newsFeedListMutableLiveData


    /**
     * Assigns LiveData.value directly, so it must be called on the main thread.
     */
    fun loadNewsFeedByCategories(specialtyId: Int) {
        Timber.tag("NewsFeedViewModel").d("NEWS_FEED loadNewsFeedByCategories() - specialtyId: $specialtyId")
        // Remote config key suffix for the given specialty
        val categoryName = when (specialtyId) {
            46 -> "pediatria"
            23 -> "ginecologia_obstetricia"
            15 -> "clinica_medica"
            6 -> "cardiologia"
            // Ids 7 through 14 all share one key, so specialty 9 reads
            // news_feed_engagement_cirurgia.
            7, 8, 9, 10, 11, 12, 13, 14 -> "cirurgia"
            else -> ""
        }

        if (!TextUtils.isEmpty(categoryName)) {
            val configRemoteName = "news_feed_engagement_$categoryName"
            // The anonymous TypeToken subclass keeps the List<PortalNewsFeed> element type that
            // erasure would otherwise drop.
            val type = object : TypeToken<List<PortalNewsFeed>>() {}.type
            val newsFeedList = RemoteConfig.RemoteConfigObjectLoader<List<PortalNewsFeed>>().getObject(configRemoteName, type)

            newsFeedListMutableLiveData.value = newsFeedList
        } else {
            val exception = RuntimeException("Trying to retrieve NewsFeed list content for specialtyId: [$specialtyId]")
            Timber.tag("PortalNewsFeedViewModel").e(exception)
        }
    }


    override fun onCleared() {
        disposables.clear()
    }
}
