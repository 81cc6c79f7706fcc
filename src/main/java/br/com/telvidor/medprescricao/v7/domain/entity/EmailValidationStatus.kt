/*
 * Lists three outcomes of checking an email address: valid, already in use, or error.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class EmailValidationStatus {
    VALID,
    ALREADY_IN_USE,
    ERROR
}
