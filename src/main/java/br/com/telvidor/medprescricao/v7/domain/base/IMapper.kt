/*
 * Single-method conversion from one type to another.
 */
package br.com.telvidor.medprescricao.v7.domain.base

interface IMapper<FROM, TO> {
    fun map(from: FROM): TO
}
