/*
 * Looks up price entries for a medicine by its name; the Unit error side carries no detail.
 */
package br.com.telvidor.medprescricao.v7.domain.repository

import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.MedicinePriceDomain

interface MedicinePriceRepository {
    suspend fun getPrice(medicineName: String): ResultWrapper<List<MedicinePriceDomain>, Unit>
}
