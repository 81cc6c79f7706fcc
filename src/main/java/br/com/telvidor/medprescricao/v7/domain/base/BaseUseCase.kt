/*
 * Base for use cases with parameters; the parameterless run() throws InvalidMethodCall.
 */
package br.com.telvidor.medprescricao.v7.domain.base

abstract class BaseUseCase<RESULT, PARAMS>: IUseCase<RESULT,PARAMS> {
    override suspend fun run() = throw InvalidMethodCall()
}
