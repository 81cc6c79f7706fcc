package br.com.telvidor.medprescricao.update.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One day of new contents: its date (yyyy-MM-dd) and how many were published.
 */
data class UpdateHistory(
    @Expose @SerializedName("data_atualizacao") val date: String,
    @Expose @SerializedName("quantidade") val amount: Int
)
