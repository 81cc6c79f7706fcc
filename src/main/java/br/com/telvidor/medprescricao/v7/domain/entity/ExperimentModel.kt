/*
 * Generic holder of an experiment id plus optional content of any type, null by default.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

class ExperimentModel<DATA>(
    val experimentId: Int,
    val experimentContent: DATA? = null
)
