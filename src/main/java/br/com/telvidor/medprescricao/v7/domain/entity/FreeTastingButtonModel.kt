/*
 * Display data for a button: background and text colors kept as strings, plus its label.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class FreeTastingButtonModel(
    val backgroundColor: String,
    val textColor: String,
    val label: String
)
