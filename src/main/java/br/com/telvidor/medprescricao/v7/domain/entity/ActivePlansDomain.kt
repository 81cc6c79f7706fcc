/*
 * Holds a list of plans together with a list of benefits as one value.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

data class ActivePlansDomain(val plans: List<PlanDomain> , val benefits: List<BenefitDomain>)
