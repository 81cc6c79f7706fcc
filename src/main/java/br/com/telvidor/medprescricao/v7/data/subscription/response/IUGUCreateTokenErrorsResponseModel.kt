/*
 * Lists error messages for the keys method, number and year. Each list defaults to null, so a key
 * missing from the JSON stays null rather than becoming empty.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCreateTokenErrorsResponseModel(
  @field:Expose
  @field:SerializedName("method")
  val method: List<String>? = null,
  @field:Expose
  @field:SerializedName("number")
  val number: List<String>? = null,
  @field:Expose
  @field:SerializedName("year")
  val year: List<String>? = null
)
