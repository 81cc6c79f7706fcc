/*
 * Wraps useCaseModule in a one-element list exposed as domainModule.
 */
package br.com.telvidor.medprescricao.v7.domain.di

val domainModule =
    listOf(
        useCaseModule
    )
