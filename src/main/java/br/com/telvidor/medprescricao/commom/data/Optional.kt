/*
 * Wraps a nullable value, and isEmpty is true exactly when that value is null.
 */
package br.com.telvidor.medprescricao.commom.data

data class Optional<out M>(private val data: M?) {
    fun isEmpty(): Boolean = data == null

    fun get(): M? = data
}
