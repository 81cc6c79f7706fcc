/*
 * Receives user events for analytics: logout, the user id at login, and the user type.
 */
package br.com.telvidor.medprescricao.analytics.user

interface UserAnalyticsServices {
    fun onLogout()

    fun setUserIdOnLogin(userId: Int)

    fun setUserType(userType: Int)
}
