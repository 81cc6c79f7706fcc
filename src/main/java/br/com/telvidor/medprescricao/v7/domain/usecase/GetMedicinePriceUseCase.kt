/*
 * Looks up a medicine's price by name and narrows the repository's list of prices to its first
 * entry.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.MedicinePriceDomain
import br.com.telvidor.medprescricao.v7.domain.repository.MedicinePriceRepository

class GetMedicinePriceUseCase(private val medicinePriceRepository: MedicinePriceRepository) :
    BaseUseCase<ResultWrapper<MedicinePriceDomain, Unit>, GetMedicinePriceUseCase.Params>() {

    override suspend fun run(params: Params): ResultWrapper<MedicinePriceDomain, Unit> {

        val result = medicinePriceRepository.getPrice(params.medicineName)

        // A null or empty success list becomes a Unit error, so first() is never called on an
        // empty list. With three prices, only the first is returned.
        return if (result.success.isNullOrEmpty()) ResultWrapper(error = Unit)
        else result.transformSuccess { it.first() }
    }

    data class Params(val medicineName: String)
}
