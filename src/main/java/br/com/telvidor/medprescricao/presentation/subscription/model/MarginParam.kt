/*
 * Optional margins for each side, each null unless given.
 */
package br.com.telvidor.medprescricao.presentation.subscription.model

data class MarginParam(
        val left: Int? = null,
        val top: Int? = null,
        val right: Int? = null,
        val bottom: Int? = null
)
