/*
 * Forwards each user event to every service in the array, in array order; an empty array does
 * nothing, and a throwing service stops the later ones.
 */
package br.com.telvidor.medprescricao.analytics.user

class UserAnalyticsIterator(private val services: Array<UserAnalyticsServices>) : UserAnalyticsServices {
    override fun onLogout() {
        services.forEach { it.onLogout() }
    }

    override fun setUserIdOnLogin(userId: Int) {
        services.forEach { it.setUserIdOnLogin(userId) }
    }

    override fun setUserType(userType: Int) {
        services.forEach { it.setUserType(userType) }
    }
}
