/*
 * Lists the three kinds of action a benefit click can trigger.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

enum class BenefitActionType
{
    URL, CONTENT, PAYWALL,
}
