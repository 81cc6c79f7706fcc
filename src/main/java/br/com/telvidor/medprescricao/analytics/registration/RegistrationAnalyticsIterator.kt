/*
 * Relays registration start and finish to every service in the array, in array order.
 */
package br.com.telvidor.medprescricao.analytics.registration

class RegistrationAnalyticsIterator(private val services: Array<RegistrationAnalyticsServices>) : RegistrationAnalyticsServices {

    override fun onStartRegistration() {
        for (service in services) service.onStartRegistration()
    }

    /**
     * userEmail may be null and is passed on as is.
     */
    override fun onFinishRegistration(userId: Int, userEmail: String?) {
        for (service in services) service.onFinishRegistration(userId, userEmail)
    }

}
