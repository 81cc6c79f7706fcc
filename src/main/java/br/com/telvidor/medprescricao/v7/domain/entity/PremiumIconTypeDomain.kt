/*
 * Premium icon kinds at domain level, where CROWN is the only member.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class PremiumIconTypeDomain {
    CROWN
}
