/*
 * Describes one content rating as Gson serializes it; each field uses its snake-case key, and the
 * date and score are sent as strings.
 */
package br.com.telvidor.medprescricao.v7.data.rating.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ContentRatingPayloadModel(
    @SerializedName("uuid")
    @Expose val uuid: String,
    @SerializedName("id_conteudo")
    @Expose val idConteudo: Int,
    @SerializedName("data_avaliacao")
    @Expose val rateAt: String,
    @SerializedName("motivo_avaliacao")
    @Expose val reason: String,
    @SerializedName("nota_avaliacao")
    @Expose val rate: String,
    @SerializedName("comentario")
    @Expose val comment: String
)
