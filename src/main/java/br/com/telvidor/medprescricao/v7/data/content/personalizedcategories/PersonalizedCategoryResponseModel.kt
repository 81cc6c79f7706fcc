/*
 * Wraps the Android configuration as the top-level personalized category response.
 */
package br.com.telvidor.medprescricao.v7.data.content.personalizedcategories

data class PersonalizedCategoryResponseModel(val androidConfig: AndroidConfigResponseModel)
