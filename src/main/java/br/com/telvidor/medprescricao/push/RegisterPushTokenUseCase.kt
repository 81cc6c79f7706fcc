/*
 * Sends a push token to the server together with the user's id and the Firebase instance id.
 */
package br.com.telvidor.medprescricao.push

import br.com.telvidor.medprescricao.user.data.User

import com.google.firebase.iid.FirebaseInstanceId

import io.reactivex.Observable

import okhttp3.ResponseBody

class RegisterPushTokenUseCase(private val pushRestService: PushRestService) {

    fun build(user: User, token: String): Observable<ResponseBody> {
        val userId = user.userId
        // Read each time build is called; it is not cached in this class.
        val installationId = FirebaseInstanceId.getInstance().id
        val post = RegisterTokenPost(userId, token, installationId)
        return pushRestService.registerToken(post)
    }
}
