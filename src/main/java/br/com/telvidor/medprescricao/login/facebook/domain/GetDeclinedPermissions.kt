/*
 * Reads the permissions the user declined from Facebook's current access token.
 */
package br.com.telvidor.medprescricao.login.facebook.domain

import com.facebook.AccessToken

class GetDeclinedPermissions {
    fun build(): Set<String>? {
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken.declinedPermissions
    }
}
