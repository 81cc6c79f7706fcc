/*
 * Fans every tutorial analytics callback out to each service in the array, in array order; an
 * empty array makes every call a no-op, and an exception from one service stops the services after
 * it.
 */
package br.com.telvidor.medprescricao.analytics.tutorial

class TutorialAnalyticsIterator(private val services: Array<TutorialAnalyticsServices>) : TutorialAnalyticsServices {

    override fun onTutorialFirstView() {
        services.forEach { it.onTutorialFirstView() }
    }

    override fun onTutorialSecondView() {
        services.forEach { it.onTutorialSecondView() }
    }

    override fun onTutorialThirdView() {
        services.forEach { it.onTutorialThirdView() }
    }

    override fun onTutorialFourthView() {
        services.forEach { it.onTutorialFourthView() }
    }

    override fun onDismissTutorialClick() {
        services.forEach { it.onDismissTutorialClick() }
    }

}
