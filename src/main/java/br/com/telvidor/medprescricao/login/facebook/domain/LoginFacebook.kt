package br.com.telvidor.medprescricao.login.facebook.domain

import br.com.telvidor.medprescricao.login.basic.domain.LoginUseCase
import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.user.data.User
import com.facebook.login.LoginResult
import io.reactivex.Single

class LoginFacebook(private val loginUseCase: LoginUseCase,
                    private val getProfileDeclinedPermissions: GetDeclinedPermissions,
                    private val getFacebookProfile: GetFacebookProfile) {
    fun build(loginResult: LoginResult?): Single<User> {
        return getFacebookProfile.build(loginResult)
            .flatMap { user ->
                val declinedPermissions = getProfileDeclinedPermissions.build()
                // Declined email fails with IllegalArgumentException("email") before the backend
                // login is tried.
                if (declinedPermissions != null && declinedPermissions.contains("email")) {
                    Single.error<User>(IllegalArgumentException("email"))
                } else {
                    loginUseCase.build(user).onErrorResumeNext { error ->
                        if (error is ApiResponse) {
                            // A 404 from the backend login (the error body, as LoginApi hands it
                            // on) is not an error here: the Facebook profile is emitted instead,
                            // so the caller can continue without a backend account.
                            if (error.code == "404") {
                                Single.just(user)
                            } else {
                                Single.error(error)
                            }
                        } else {
                            Single.error(error)
                        }
                    }
                }
            }
    }
}
