/*
 * Maps one subscription record from JSON into typed fields, with Gson matching each key named in
 * @SerializedName to its Kotlin property.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Both Date fields are parsed with whatever date format the decoding Gson instance uses, and the
 * trial, suspended, pending and active flags stay plain Int values, so callers compare numbers
 * rather than booleans.
 */
data class SubscriptionManagementResponseModel(
        @Expose @SerializedName("id") val id: Int,
        @Expose @SerializedName("id_usuario") val userId: Int,
        @Expose @SerializedName("data_inicio") val startDate: Date,
        @Expose @SerializedName("data_fim") val endDate: Date,
        @Expose @SerializedName("identificador_usuario_loja") val userStoreId: String,
        @Expose @SerializedName("plano_assinatura_id") val planSubscriptionId: Int,
        @Expose @SerializedName("token") val token: String,
        @Expose @SerializedName("trial") val trial: Int,
        @Expose @SerializedName("suspensa") val suspended: Int,
        @Expose @SerializedName("pendente") val pending: Int,
        @Expose @SerializedName("tipo_pagamento") val paymentType: Int,
        @Expose @SerializedName("num_parcelas") val installmentsNumber: Int,
        @Expose @SerializedName("ativa") val active: Int
)
