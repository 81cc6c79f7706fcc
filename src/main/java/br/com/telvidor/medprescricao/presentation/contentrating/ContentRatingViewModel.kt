/*
 * Saves content ratings through a repository, publishes the stored ones, and uploads a batch of
 * them as a JSON POST over OkHttp, timed through Firebase Performance. Network results come back
 * through LiveData: every response goes to contentRatingSentSuccess and I/O failures to
 * contentRatingSentException. Ratings are deleted locally only after the server answers 200.
 */
package br.com.telvidor.medprescricao.presentation.contentrating

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.telvidor.medprescricao.contentRating.data.ContentRating
import br.com.telvidor.medprescricao.contentRating.data.ContentRatingRepository

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

class ContentRatingViewModel(
    private val contentRatingRepository: ContentRatingRepository
) : ViewModel() {

    /**
     * Receives every response, including non-200 codes, so observers must check the status
     * themselves.
     */
    val contentRatingSentSuccess = MutableLiveData<Response>()
    val contentRatingSentException = MutableLiveData<IOException>()
    val pendingContentRating = MutableLiveData<List<ContentRating>>()

    val disposables = CompositeDisposable()

    fun saveContentRating(contentRating: ContentRating) {
        contentRatingRepository.save(contentRating)
    }

    fun sendContentRatingLocal() {
        // postValue lets this be called from a worker thread.
        pendingContentRating.postValue(contentRatingRepository.getAllRatings())
    }

    // Sends all given ratings of the user in one request; on HTTP 200 they are removed locally
    fun sendContentRating(userLastLoginCode: String?, contentRatingList: List<ContentRating>) {
        // An empty list sends nothing and posts to neither LiveData.
        if(contentRatingList.isNotEmpty()){
            // The URL uses the first rating's user for the whole batch.
            val user_id = contentRatingList.first().userId
            // JSON is built by hand: each string field goes through JSONObject.quote, which adds
            // quotes and escapes, and contentId is written as a raw number; a null comment becomes
            // the quoted text "null".
            val json = buildString {
                append("{\"avaliacoes\":[")
                for (rating in contentRatingList) {
                    append("{\"uuid\": ${JSONObject.quote("${rating.uuid}")}, \"id_conteudo\": ${rating.contentId}, \"data_avaliacao\": ${JSONObject.quote("${rating.rateAt}")}, \"motivo_avaliacao\": ${JSONObject.quote("${rating.reason}")}, \"nota_avaliacao\": ${JSONObject.quote("${rating.rate}")}, \"comentario\": ${JSONObject.quote("${rating.comment}")}}")
                    // Adds the comma between objects but not after the final one.
                    if (rating != contentRatingList.last()) {
                        append(",")
                    }
                }
                append("]}")
            }
            val url = "https://api-usuario.example/usuario/sync/avaliacao/$user_id"
            val body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            val request = Request.Builder()
                .addHeader("Authorization", "Bearer $userLastLoginCode")
                .url(url)
                .post(body)
                .build()

            val client = OkHttpClient()
            val call = client.newCall(request)
            // The call runs asynchronously, and its callbacks arrive off the main thread, hence
            // postValue.
            FirebasePerfOkHttpClient.enqueue(call, object : Callback {
                override fun onResponse(call: Call, response: Response?) {
                    contentRatingSentSuccess.postValue(response)
                    // Any other code leaves the ratings stored, so a later send includes them
                    // again.
                    if (response != null && response.code() == 200) {
                        for (contentRating in contentRatingList) {
                            // Removal is keyed by contentId, not uuid.
                            contentRatingRepository.delete(contentRating.contentId)
                        }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    contentRatingSentException.postValue(e)
                }
            })
        }
    }
}
