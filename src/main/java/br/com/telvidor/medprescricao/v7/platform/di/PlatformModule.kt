/*
 * Groups the platform's Koin modules in one list, which holds only billingModule.
 */
package br.com.telvidor.medprescricao.v7.platform.di

val platformModule = listOf(
    billingModule
)
