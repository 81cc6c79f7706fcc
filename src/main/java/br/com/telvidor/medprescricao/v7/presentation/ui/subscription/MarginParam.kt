/*
 * Holds optional left, top, right and bottom margins, each defaulting to null.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

data class MarginParam(
    val left: Int? = null,
    val top: Int? = null,
    val right: Int? = null,
    val bottom: Int? = null
)
