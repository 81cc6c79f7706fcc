/*
 * Registration start and finish events; the finish event's email may be null.
 */
package br.com.telvidor.medprescricao.analytics.registration

interface RegistrationAnalyticsServices {
    fun onStartRegistration()
    fun onFinishRegistration(userId: Int, userEmail: String?)
}
