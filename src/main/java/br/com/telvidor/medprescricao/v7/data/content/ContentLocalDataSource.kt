/*
 * Serves home-screen menu and content data from several local sources: ActiveAndroid queries on
 * the Menu and MenuItem tables, injected repositories for contents, categories and menu items, one
 * SharedPreferences flag, and JSON entries read through the project's RemoteConfig loader. Remote
 * Config payloads arrive wrapped in FeatureFlagResponseModel and are deserialized with Gson
 * TypeTokens. The class keeps no state of its own beyond its constructor dependencies, so its
 * methods are independent and need no call order.
 */
package br.com.telvidor.medprescricao.v7.data.content

import android.content.SharedPreferences

import br.com.telvidor.medprescricao.content.data.CategoriaLocalRepository
import br.com.telvidor.medprescricao.content.data.Category
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.content.data.ConteudoLocalRepository
import br.com.telvidor.medprescricao.content.data.Menu
import br.com.telvidor.medprescricao.content.data.MenuItem
import br.com.telvidor.medprescricao.content.data.MenuLocalRepository
import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.v7.data.base.FeatureFlagResponseModel

import com.activeandroid.query.Select
import com.google.gson.reflect.TypeToken

/**
 * The Menu and MenuItem queries go straight to ActiveAndroid's Select rather than through
 * menuDatabase.
 */
class ContentLocalDataSource(
        private val menuDatabase: MenuLocalRepository,
        private val sharedPreferences: SharedPreferences,
        private val contentRepository: ConteudoLocalRepository,
        private val categoryRepository: CategoriaLocalRepository
) {

    /**
     * Returns every menu row, sorted by the "ordem" column.
     */
    fun getAllMenus(): MutableList<Menu> = Select()
            .from(Menu::class.java)
            .orderBy("ordem")
            .execute()

    /**
     * Both branches keep only items of the given menu, sorted by "ordem". They differ only in
     * whether one menuItemId is filtered out.
     */
    fun getAllMenuItems(menuId: Int, isFreeUser: Boolean): MutableList<MenuItem> {
        return if (isFreeUser) {
            Select()
                    .from(MenuItem::class.java)
                    .where("id_menu = ?", menuId)
                    .orderBy("ordem")
                    .execute()
        } else {
            // Non-free users don't get menu item 138
            Select()
                    .from(MenuItem::class.java)
                    .where("id_menu = ? and menuItemId != ?", menuId, "138")
                    .orderBy("ordem")
                    .execute()
        }
    }

    /**
     * Delegates to the menu repository, which takes the whole id list at once.
     */
    fun getMenuItemsByCategoriesIdsFromDatabase(ids : List<Int>) : List<MenuItem> {
        return menuDatabase.findMenuItemsByCategories(ids)
    }

    fun getPersonalizedCategoriesStateFromSharedPreferences() : Boolean {
        // Defaults to true, so the personalized categories count as shown until false has been
        // saved.
        return sharedPreferences.getBoolean("KEY_PERSONALIZED_CATEGORIES_SHOW", true)
    }

    fun savePersonalizedCategoriesStateOnSharedPreferences(isShowing: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean("KEY_PERSONALIZED_CATEGORIES_SHOW", isShowing).apply()
    }

    fun getTopFiveSearchContentsIdFromRemoteConfig() : FeatureFlagResponseModel<List<Int>> {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson can
        // build the List<Int> payload instead of losing it to erasure.
        val configObjectType = object : TypeToken<FeatureFlagResponseModel<List<Int>>>(){}.type
        return RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<List<Int>>>().getObject("search_top_5_premium_android", configObjectType)
    }

    fun getSpecialityRecommendedFeatureEnabledFromRemoteConfig() : FeatureFlagResponseModel<Any> {
        val configObjectType = object : TypeToken<FeatureFlagResponseModel<Any>>(){}.type
        return RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<Any>>().getObject("home_recommendation_android", configObjectType)
    }

    fun getSpecialityRecommendedContentsIdFromRemoteConfig(specialityId: Int) : FeatureFlagResponseModel<ContentSpecialtySectionResponseModel> {
        // Maps the specialty category id to its remote config key
        val remoteConfigKeyName = when (specialityId) {
            // For example, specialityId 6 picks "home_cardiology_recommendation_android", while 7
            // falls to the else branch.
            3 -> {
                "home_anesthesia_recommendation_android"
            }
            6 -> {
                "home_cardiology_recommendation_android"
            }
            10 -> {
                "home_generalsurgery_recommendation_android"
            }
            15 -> {
                "home_medicalclinic_recommendation_android"
            }
            20 -> {
                "home_gastroenterology_recommendation_android"
            }
            23 -> {
                "home_gynecology_recommendation_android"
            }
            39 -> {
                "home_neurology_recommendation_android"
            }
            42 -> {
                "home_orthopedic_recommendation_android"
            }
            46 -> {
                "home_pediatrics_recommendation_android"
            }
            else -> {
                // A null key skips the Remote Config lookup entirely.
                null
            }
        }

        val configObjectType = object : TypeToken<FeatureFlagResponseModel<ContentSpecialtySectionResponseModel>>(){}.type

        return if (remoteConfigKeyName != null) {
            // If the loader yields null, a disabled model with no payload is returned instead.
            RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<ContentSpecialtySectionResponseModel>>().getObject(remoteConfigKeyName, configObjectType) ?:
            FeatureFlagResponseModel(false, null)
        } else {
            // This is the same disabled, empty result as the null fallback, so callers get one
            // shape for every unmapped specialty.
            FeatureFlagResponseModel(false, null)
        }
    }

    fun getCOVID19JobsMenuItemState() : FeatureFlagResponseModel<String> {
        val configObjectType = object : TypeToken<FeatureFlagResponseModel<String>>(){}.type
        return RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<String>>().getObject("android_covid_19_jobs_url", configObjectType)
    }

    fun getContentFromDatabaseById(contentId: Int): Content {
        return contentRepository.findById(contentId)
    }

    fun getCategoryFromDatabaseByContentId(contentId: Int): Category {
        return categoryRepository.findByContentId(contentId)
    }

    fun getParentCategoryByIdFromDatabase(parentId: Int): Category {
        return categoryRepository.findParentCategoryById(parentId)
    }

    /**
     * This is a suspend call and must run from a coroutine. The map pairs each content with its
     * view count. HashMap iteration order is unspecified, so a caller needing a ranking must sort
     * by the counts.
     */
    suspend fun getRecentlySearchedContentsFromDatabase(limit: Int): HashMap<Content, Int> {
        return contentRepository.findMostViewedWithViewCount(limit)
    }
}
