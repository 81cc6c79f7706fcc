/*
 * Reads the COVID-19 forum feature flag from remote config and keeps a first-access boolean in
 * shared preferences. The two are independent, and the boolean reads as true until some value is
 * saved.
 */
package br.com.telvidor.medprescricao.v7.data.covid19

import android.content.SharedPreferences

import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.v7.data.base.FeatureFlagResponseModel

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class COVID19LocalDataSource constructor(
    private val sharedPreferences: SharedPreferences
) {
    fun getCOVID19Forum(): FeatureFlagResponseModel<COVID19ForumResponseModel> {
        // Subclassing TypeToken keeps the generic arguments at runtime, so the loader can rebuild
        // the nested FeatureFlagResponseModel type.
        val forumFlagType: Type =
            object : TypeToken<FeatureFlagResponseModel<COVID19ForumResponseModel>>() {
            }.type
        return RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<COVID19ForumResponseModel>>().getObject("android_forum_covid_19", forumFlagType)
    }

    fun getIsTheFirstAccessToCOVID19Forum(): Boolean = sharedPreferences.getBoolean(KEY_FIRST_ACCESS_TO_COVID_19_FORUM, true)

    /**
     * apply() updates the in-memory value at once, so later reads see it, but writes it to disk in
     * the background.
     */
    fun saveIsTheFirstAccessToCOVID19Forum(value: Boolean) = sharedPreferences.edit().putBoolean(KEY_FIRST_ACCESS_TO_COVID_19_FORUM, value).apply()

    companion object {
        private const val KEY_FIRST_ACCESS_TO_COVID_19_FORUM = "KEY_FIRST_ACCESS_TO_COVID_19_FORUM"
    }
}
