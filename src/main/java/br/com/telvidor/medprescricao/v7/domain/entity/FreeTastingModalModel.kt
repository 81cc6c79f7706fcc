/*
 * Title and body text for a modal, both required non-null strings.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class FreeTastingModalModel(
    val title: String,
    val body: String
)
