/*
 * Holds card number, expiry month and year, verification value and holder name, each as a string.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class CreditCardDomain(
    val number: String,
    val month: String,
    val year: String,
    val verificationValue: String,
    val firstName: String,
    val lastName: String
)
