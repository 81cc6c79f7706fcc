/*
 * Holds a screen A/B test flag with an optional id and screen name.
 */
package br.com.telvidor.medprescricao.firebase

data class ScreenABTest(val enabled: Boolean, val id: Int?, val screen: String?)
