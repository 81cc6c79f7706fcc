/*
 * Holds the relative login path that LoginApi hands to LoginRestService.
 */
package br.com.telvidor.medprescricao.login.basic.data

class SessionUrls {
    companion object {
        var LOGIN = "/usuario/login"
    }
}
