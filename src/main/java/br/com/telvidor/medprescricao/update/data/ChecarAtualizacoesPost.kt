package br.com.telvidor.medprescricao.update.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks the server how many updates the user has not taken yet.
 */
data class ChecarAtualizacoesPost(@Expose @SerializedName("id_usuario") val idUsuario: Int)
