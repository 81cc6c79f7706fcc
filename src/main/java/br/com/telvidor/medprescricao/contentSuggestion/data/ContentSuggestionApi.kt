/*
 * Fetches the suggested-content list with a Retrofit GET and turns each HTTP response into a
 * Resource: a successful status wraps the parsed body, and any other status parses the error body
 * into an ApiResponse with Gson. It implements the Remote source declared in
 * SuggestedContentDatabase.
 */
package br.com.telvidor.medprescricao.contentSuggestion.data

import br.com.telvidor.medprescricao.commom.data.Resource
import br.com.telvidor.medprescricao.network.data.ApiResponse
import com.google.gson.Gson
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

class ContentSuggestionApi(private val restService: ContentSuggestionApi.RestService, private val gson: Gson) : SuggestedContentDatabase.Remote {


    override fun getContentSuggestionList(): Single<Resource<List<SuggestedContentResponse>>> {
        return restService.getSuggestedContentList().map { response ->
            if (response.isSuccessful) {
                Resource.success(response.body())
            } else {
                // The error body is read once as a string before Gson parses it, because OkHttp's
                // response body stream can only be consumed once.
                Resource.error(gson.fromJson(response.errorBody()?.string().toString(), ApiResponse::class.java))
            }
        }
    }

    interface RestService{
        @GET("conteudo/destaque_por_especialidade?id_usuario=")
        fun getSuggestedContentList(): Single<Response<List<SuggestedContentResponse>>>
    }
}
