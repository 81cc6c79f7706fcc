/*
 * Holds one suggested-content entry as Gson parses it from the server. Every field, including the
 * ids and the order, arrives as a string, and SuggestedContentDatabase.save parses the numeric
 * ones into integers before storing them.
 */
package br.com.telvidor.medprescricao.contentSuggestion.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SuggestedContentResponse(
        @Expose
        @SerializedName("conteudo_id")
        val conteudo_id: String,
        @Expose
        @SerializedName("especialidade_id")
        val especialidade_id: String,
        @Expose
        @SerializedName("categoria_id")
        val categoria_id: String,
        @Expose
        @SerializedName("ordem")
        val ordem: String,
        @Expose
        @SerializedName("ultima_atualizacao")
        val ultima_atualizacao: String,
        @Expose
        @SerializedName("titulo")
        val titulo: String,
    @Expose
    @SerializedName("link")
    val link: String
)
