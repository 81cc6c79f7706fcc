/*
 * Produces a T for a given match text, with T declared covariant.
 */
package br.com.telvidor.medprescricao.commom.data

interface Filterable<out T> {
    fun filter(matchText: String): T
}
