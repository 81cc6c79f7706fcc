/*
 * Contract for repositories that callers attach and later detach.
 */
package br.com.telvidor.medprescricao.commom.data

interface AttachableRepository {
    fun attach()
    fun detach()
}
