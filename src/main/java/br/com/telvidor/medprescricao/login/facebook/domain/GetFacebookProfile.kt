/*
 * Fetches the logged-in Facebook user's profile with a Graph API "me" request and maps the
 * returned JSON into a User. build wraps the asynchronous request in a Single that settles only
 * when the callback fires, with success or with the response error's exception. fromGraphResponse
 * does the mapping and can also be called on its own.
 */
package br.com.telvidor.medprescricao.login.facebook.domain

import android.os.Bundle
import br.com.telvidor.medprescricao.user.data.User
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import io.reactivex.Single
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.json.JSONException
import org.json.JSONObject

class GetFacebookProfile {
    fun build(loginResult: LoginResult?): Single<User> {
        return Single.create { emitter ->
            val callback = GraphRequest.GraphJSONObjectCallback { `object`, response ->
                if (response.error == null) {
                    val user = fromGraphResponse(`object`)
                    emitter.onSuccess(user)
                } else {
                    emitter.onError(response.error.exception)
                }
            }
            val request = GraphRequest.newMeRequest(loginResult?.accessToken, callback)
            val parameters = Bundle()
            // Only these fields are requested, and fromGraphResponse reads them back by these same
            // keys.
            parameters.putString("fields", "id, first_name, last_name, email, gender, birthday")
            request.parameters = parameters
            request.executeAsync()
        }
    }

    fun fromGraphResponse(jsonObject: JSONObject): User {
        val user = User()
        // The id and both names have no fallback, so getString throws a JSONException if any of
        // them is missing.
        user.facebookId = jsonObject.getString("id")
        user.firstName = jsonObject.getString("first_name")
        user.lastName = jsonObject.getString("last_name")
        user.birthday =
            try {
            // Facebook's MM/dd/yyyy birthday is rewritten as dd/MM/yyyy, so 03/25/1990 becomes
            // 25/03/1990; a missing or unparsable value gives an empty string.
            LocalDate.parse(jsonObject.getString("birthday"), DateTimeFormat.forPattern("MM/dd/yyyy")).toString("dd/MM/yyyy")
        } catch (e: Exception) {
            ""
        }
        // A missing email key yields an empty string instead of an error.
        user.email = try {
            jsonObject.getString("email")
        } catch (e: JSONException) {
            ""
        }
        return user
    }
}
