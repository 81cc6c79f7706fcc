/*
 * Declares one Retrofit suspend call that looks up a full address by postal code, sent as the q
 * query parameter.
 */
package br.com.telvidor.medprescricao.v7.data.subscription

import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ZipCodeApi {

    @GET("/zipcode/search")
    suspend fun fetchAddressByPostalCode(
        @Query("q") postalCode: String
    ): Response<CompleteAddressModel>

}
