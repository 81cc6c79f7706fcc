/*
 * Declares the Retrofit GET to search, which sends the medicine name as query q without Retrofit
 * URL-encoding it.
 */
package br.com.telvidor.medprescricao.v7.data.medicinePrice

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface MedicinePriceApi {

    @GET("search")
    suspend fun search(@Query(value = "q", encoded = true) medicineName: String): Response<List<MedicinePriceResponseModel>>
}
