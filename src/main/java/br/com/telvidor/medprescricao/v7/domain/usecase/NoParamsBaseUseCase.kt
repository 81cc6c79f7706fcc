/*
 * Base for parameterless use cases. run(params) ignores the NoParamsDomain and delegates to run(),
 * which subclasses implement.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

abstract class NoParamsBaseUseCase<RESULT> : IUseCase<RESULT, NoParamsDomain> {

    override suspend fun run(params: NoParamsDomain): RESULT {
        return run()
    }

}
