/*
 * Reads two Remote Config entries for the home screen: whether the padlock icon is enabled, and
 * the personalized-categories configuration model.
 */
package br.com.telvidor.medprescricao.v7.data.content

import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.v7.data.base.FeatureFlagResponseModel
import br.com.telvidor.medprescricao.v7.data.content.personalizedcategories.PersonalizedCategoryResponseModel

class ContentRemoteDataSource {
   fun isHomePadlockIconEnabled() : Boolean {
      // The raw class suffices because only enabled is read. A null result from the loader gives
      // false.
      return RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<*>>().getObject("show_padlock_home_android", FeatureFlagResponseModel::class.java)?.enabled ?: false
   }

   fun getPersonalizedCategoriesIds(): PersonalizedCategoryResponseModel {
      return RemoteConfig.RemoteConfigObjectLoader<PersonalizedCategoryResponseModel>().getObject("home_personalized_categories_config_json", PersonalizedCategoryResponseModel::class.java)
   }
}
