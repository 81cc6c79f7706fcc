/*
 * Wraps the rating list under the JSON key avaliacoes to form the request body.
 */
package br.com.telvidor.medprescricao.v7.data.rating.remote

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ContentRatingListPayloadModel(
    @SerializedName("avaliacoes")
    @Expose val ratings: List<ContentRatingPayloadModel>
)
