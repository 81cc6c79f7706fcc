/*
 * Enumerates the four outcomes a CRM validation can report.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class CRMValidationStatus {
    VALID, INVALID, ALREADY_IN_USE, ERROR
}
