/*
 * Adapts the remote data source's result to the domain layer. On success each response item
 * becomes a MedicinePriceDomain; on failure the error details are discarded.
 */
package br.com.telvidor.medprescricao.v7.data.medicinePrice

import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.MedicinePriceDomain
import br.com.telvidor.medprescricao.v7.domain.repository.MedicinePriceRepository

class MedicinePriceRepositoryImpl(
    private val remoteDataSource: MedicinePriceRemoteDataSource
) :
    MedicinePriceRepository {

    override suspend fun getPrice(medicineName: String): ResultWrapper<List<MedicinePriceDomain>, Unit> {
        val result = remoteDataSource.getPrice(medicineName)
        return result.transform(handleGetPriceSuccess(), handleGetPriceError())
    }

    /**
     * filterNotNull drops any null entries Gson puts in the list despite the non-null element
     * type. An empty list maps to an empty list.
     */
    private fun handleGetPriceSuccess():
            (List<MedicinePriceResponseModel>) -> List<MedicinePriceDomain> = { dataModel ->
        dataModel.filterNotNull().map { it.mapToDomain() }
    }

    private fun handleGetPriceError(): (BaseErrorData<Unit>) -> Unit =
        { /* No possible expected error handling here */ }
}
