/*
 * Compile-time switches that code can test to turn features on.
 */
package br.com.telvidor.medprescricao.commom

object Features {
    const val ATLAS_RADIOLOGIA_ENABLED = true
    const val NUTRICAO_INFANTIL_ENABLED = true
}
