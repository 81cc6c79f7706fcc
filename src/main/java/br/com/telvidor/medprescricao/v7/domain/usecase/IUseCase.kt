/*
 * Declares suspendable use cases that can run with parameters or without them, returning a result.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

interface IUseCase<RESULT, PARAMS> {
    suspend fun run(params: PARAMS): RESULT
    suspend fun run(): RESULT
}
