/*
 * Holds one count, which Gson fills from the JSON key atualizacoes_disponiveis.
 */
package br.com.telvidor.medprescricao.update.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChecarAtualizacoesResult(@Expose @SerializedName("atualizacoes_disponiveis") val atualizacoesDisponiveis: Int)
