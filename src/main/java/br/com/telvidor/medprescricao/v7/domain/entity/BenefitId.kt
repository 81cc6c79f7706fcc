/*
 * Enumerates the five benefit identifiers that BenefitModel entries refer to.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class BenefitId {

    MEDICINE, PRESCRIPTION, CALCULATOR, SPECIALITIES, ATLAS
}
