/*
 * Constant action string for an intent filter on subscription-update events.
 */
package br.com.telvidor.medprescricao.push.firebase

const val SUBSCRIPTION_UPDATE_INTENT_FILTER: String = "br.com.telvidor.medprescricao.push.firebase.SUBSCRIPTION_UPDATE_INTENT_FILTER"
