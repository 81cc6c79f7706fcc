/*
 * Collects the four data-layer Koin modules into one list for loading.
 */
package br.com.telvidor.medprescricao.v7.data.di

val dataModule = listOf(networkModule, remoteDataSourceModule, localDataSourceModule, repositoryModule)
