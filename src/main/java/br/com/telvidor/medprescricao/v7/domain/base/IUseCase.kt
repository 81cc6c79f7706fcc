/*
 * Use case contract with a suspend entry point that takes parameters and one that does not.
 */
package br.com.telvidor.medprescricao.v7.domain.base

interface IUseCase<RESULT, PARAMS>{
    suspend fun run(params: PARAMS): RESULT
    suspend fun run(): RESULT
}
