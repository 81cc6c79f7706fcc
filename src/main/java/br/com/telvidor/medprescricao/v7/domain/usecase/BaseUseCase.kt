/*
 * Base for use cases that take parameters. Calling the parameterless run throws InvalidMethodCall.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

abstract class BaseUseCase<RESULT, PARAMS> : IUseCase<RESULT, PARAMS> {
    override suspend fun run(): RESULT {
        throw InvalidMethodCall()
    }
}
