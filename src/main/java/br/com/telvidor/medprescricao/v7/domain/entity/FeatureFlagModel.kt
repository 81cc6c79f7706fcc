/*
 * Generic flag carrying an enabled state and an optional payload, null unless given.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

class FeatureFlagModel<DATA>(
    val enabled: Boolean,
    val dataContent: DATA? = null
)
