/*
 * Wraps the object under the JSON key "errors" returned for a failed token creation.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCreateTokenErrorResponseModel(
  @field:Expose
  @field:SerializedName("errors")
  val errors: IUGUCreateTokenErrorsResponseModel
)
