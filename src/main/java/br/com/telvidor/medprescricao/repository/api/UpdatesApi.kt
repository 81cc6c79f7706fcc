/*
 * Implements the remote side of the updates repository on top of a Retrofit service that posts
 * JSON bodies to content endpoints. Only the update-history call is exposed through the repository
 * interface; it builds a request body, sends it, and turns the HTTP response into a Resource. On
 * success it wraps the parsed list, and on failure it parses the error body with Gson into an
 * ApiResponse.
 */
package br.com.telvidor.medprescricao.repository.api

import br.com.telvidor.medprescricao.application.network.data.ApiResponse
import br.com.telvidor.medprescricao.update.data.AtualizarPost
import br.com.telvidor.medprescricao.update.data.AtualizarResult
import br.com.telvidor.medprescricao.update.data.ChecarAtualizacoesPost
import br.com.telvidor.medprescricao.update.data.ChecarAtualizacoesResult
import br.com.whitebook.core.commom.Resource
import br.com.whitebook.core.update.UpdateHistory
import br.com.whitebook.core.update.UpdatesRepository

import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

class UpdatesApi(
    private val restService: RestService,
    private val gson: Gson
) : UpdatesRepository.Remote {
    interface RestService {
        /**
         * The user id fills the path segment, and the update-check payload is serialized as the
         * request body.
         */
        @POST("conteudo/{id_usuario}/atualizados")
        fun checarAtualizacoes(@Path("id_usuario") userId: Int, @Body availableUpdatesPost: ChecarAtualizacoesPost): Single<ChecarAtualizacoesResult>

        @POST("conteudo/{id}/obter")
        fun atualizar(@Path("id") id: Int, @Body atualizarPost: AtualizarPost): Single<AtualizarResult>

        /**
         * The return type is wrapped in Response so that non-2xx replies reach the caller instead
         * of failing the Single.
         */
        @POST("conteudo/{userUid}/pacotes")
        fun getUpdatesHistory(
            @Path("userUid") userUid: Int,
            @Body updatesHistory: GetUpdatesHistory.Body
        ): Single<Response<GetUpdatesHistory.Response?>>

        class GetUpdatesHistory {
            // Every field except the user id and the first-update flag keeps its default in the
            // shown caller. The deviceId default is evaluated each time a Body is constructed, so
            // FirebaseInstanceId is queried per request.
            data class Body(
                @SerializedName("id_usuario")
                @Expose
                val idUsuario: Int? = null,
                @SerializedName("plataforma")
                @Expose
                val plataforma: String? = "ANDROID",
                @SerializedName("idioma")
                @Expose
                val idioma: String? = "pt-BR",
                @SerializedName("codigoApp")
                @Expose
                val codigoApp: String? = "WHITEBOOK",
                @SerializedName("versaoApp")
                @Expose
                val versaoApp: String? = "5.9-a",
                @SerializedName("deviceId")
                @Expose
                val deviceId: String? = FirebaseInstanceId.getInstance().id,
                @SerializedName("primeiraAtualizacao")
                @Expose
                val firstUpdate: Boolean? = true
            )

            data class Response(
                @SerializedName("tot_conteudos_novos")
                @Expose
                val updatesHistory: List<UpdateHistory> = listOf()
            )
        }
    }

    /**
     * userUid is sent twice, once as the path segment and once as idUsuario in the body.
     */
    override fun getUpdatesHistory(userUid: Int, isFirstUpdate: Boolean): Single<Resource<List<UpdateHistory>>> =
        RestService.GetUpdatesHistory.Body(
            idUsuario = userUid, firstUpdate = isFirstUpdate
        ).let { body ->
            restService.getUpdatesHistory(userUid, body).map { response ->
                if (response.isSuccessful) {
                    // If the successful response has no body, the safe call passes null to
                    // Resource.success.
                    Resource.success(response.body()?.updatesHistory)
                } else {
                    // A missing error body makes the string argument null, so Gson receives null
                    // instead of JSON text.
                    Resource.error(gson.fromJson(response.errorBody()?.string(), ApiResponse::class.java))
                }
            }
        }
}
