/*
 * Maps the feature flag response to the domain FeatureFlagModel, copying enabled and passing data
 * through as dataContent.
 */
@file:JvmName("FeatureFlagResponseModelKt")

package br.com.telvidor.medprescricao.v7.data.base

import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel

fun <DATA> FeatureFlagResponseModel<DATA>.toDomain(): FeatureFlagModel<DATA> {
    return FeatureFlagModel(
        enabled = enabled,
        dataContent = data
    )
}
