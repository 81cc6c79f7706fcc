/*
 * Base for parameterless use cases, where run(params) ignores params and calls run().
 */
package br.com.telvidor.medprescricao.v7.domain.base

abstract class NoParamsBaseUseCase<RESULT>: IUseCase<RESULT,NoParamsDomain> {
    override suspend fun run(params: NoParamsDomain): RESULT = run()
}
