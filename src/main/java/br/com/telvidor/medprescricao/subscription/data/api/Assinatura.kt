/*
 * Gson-mapped subscription record whose four fields are all nullable and are read from the JSON
 * keys ativa, so, iv and hash.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Assinatura(
  @Expose
  @SerializedName("ativa")
  var isAtiva: Boolean? = null,
  @Expose
  @SerializedName("so")
  var so: String? = null,
  @Expose
  @SerializedName("iv")
  var iv: String? = null,
  @Expose
  @SerializedName("hash")
  var hash: String? = null
)
