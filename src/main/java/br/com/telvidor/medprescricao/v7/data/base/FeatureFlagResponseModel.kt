/*
 * Gson model of a feature flag's on/off state and optional payload.
 */
package br.com.telvidor.medprescricao.v7.data.base

import com.google.gson.annotations.SerializedName

open class FeatureFlagResponseModel<DATA>(
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("data")
    val data: DATA?
)
