/*
 * Implements UpdatesRepository.Remote on top of a Retrofit interface for three POST endpoints
 * under conteudo. Only the update-history call is wrapped here. It builds a request body from the
 * user id and the first-update flag, sends it, and turns the raw Retrofit Response into a
 * Resource, with failures parsed through the injected Gson.
 */
package br.com.telvidor.medprescricao.update.data.api

import br.com.telvidor.medprescricao.commom.data.Resource
import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.update.data.ChecarAtualizacoesPost
import br.com.telvidor.medprescricao.update.data.ChecarAtualizacoesResult
import br.com.telvidor.medprescricao.update.data.UpdateHistory
import br.com.telvidor.medprescricao.update.data.UpdatesRepository

import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

class UpdatesApi(private val restService: RestService,
                 private val gson: Gson) : UpdatesRepository.Remote {

    /**
     * Retrofit interface. Every call returns an RxJava Single, so nothing is sent until it is
     * subscribed.
     */
    interface RestService {

        class GetUpdatesHistory {

            /**
             * Only idUsuario and firstUpdate are set by the caller. The other fields keep their
             * fixed defaults, and deviceId's default asks FirebaseInstanceId each time a Body is
             * built.
             */
            data class Body(

                    @Expose
                    @SerializedName("id_usuario")
                    val idUsuario: Int? = null,

                    @Expose
                    @SerializedName("plataforma")
                    val plataforma: String? = "ANDROID",

                    @Expose
                    @SerializedName("idioma")
                    val idioma: String? = "pt-BR",

                    @Expose
                    @SerializedName("codigoApp")
                    val codigoApp: String? = "WHITEBOOK",

                    @Expose
                    @SerializedName("versaoApp")
                    val versaoApp: String? = "7.8.1",

                    @Expose
                    @SerializedName("deviceId")
                    val deviceId: String? = FirebaseInstanceId.getInstance().id,

                    @Expose
                    @SerializedName("primeiraAtualizacao")
                    val firstUpdate: Boolean? = true
            )

            data class Response(
                    @Expose
                    @SerializedName("tot_conteudos_novos")
                    val updatesHistory: List<UpdateHistory> = emptyList()
            )
        }

        @POST("conteudo/atualizados")
        fun checarAtualizacoes(@Body availableUpdatesPost: ChecarAtualizacoesPost): Single<ChecarAtualizacoesResult>

        /**
         * Returns the whole Retrofit Response rather than the parsed body, so HTTP errors arrive
         * as values instead of stream errors and can be inspected below.
         */
        @POST("conteudo/pacotes")
        fun getUpdatesHistory(@Body updatesHistory: GetUpdatesHistory.Body): Single<Response<GetUpdatesHistory.Response>>

        @POST("conteudo/obter")
        fun atualizar(@Body updatePost: UpdatePost): Single<UpdateResult>
    }

    override fun getUpdatesHistory(userUid: Int, isFirstUpdate: Boolean): Single<Resource<List<UpdateHistory>>> {

        val body = RestService.GetUpdatesHistory.Body(
                idUsuario = userUid,
                firstUpdate = isFirstUpdate
        )

        return restService
                .getUpdatesHistory(body)
                .map { response ->
                    if (response.isSuccessful)
                        // A successful response with no body gives a success Resource holding
                        // null.
                        Resource.success(response.body()?.updatesHistory)
                    else {
                        // Parses the error body as ApiResponse. Gson's fromJson returns null for
                        // null text, so an absent error body yields an error Resource carrying
                        // null.
                        val apiResponse = gson.fromJson(response.errorBody()?.string(), ApiResponse::class.java)
                        Resource.error(apiResponse)
                    }
                }
    }
}
