/*
 * Declares a Retrofit POST endpoint that sends a ContentRating as the body for one user and emits
 * the reply as an RxJava Observable of Boolean.
 */
package br.com.telvidor.medprescricao.contentRating

import io.reactivex.Observable

import br.com.telvidor.medprescricao.coupon.data.ContentRating

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ContentRatingService {

    /**
     * The userId argument fills the {id_usuario} path segment.
     */
    @POST("usuario/sync/avaliacao/{id_usuario}")
    fun sendContentRating(@Path("id_usuario") userId: Int, @Body contentRating: ContentRating): Observable<Boolean>
}
