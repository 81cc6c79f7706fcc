/*
 * Forwards the four offer events to every service in the array, in array order, and an empty array
 * makes each call a no-op. Dismissal by swipe and dismissal by button reach services as separate
 * events.
 */
package br.com.telvidor.medprescricao.analytics.studentsOfferIntention

class StudentsOfferIntentionAnalyticsIterator(private val services: Array<StudentsOfferIntentionAnalyticsServices>) : StudentsOfferIntentionAnalyticsServices {

    override fun onViewShow() {
        for (service in services) service.onViewShow()
    }

    override fun onDismissButtonClick() {
        for (service in services) service.onDismissButtonClick()
    }

    override fun onDismissSwipe() {
        for (service in services) service.onDismissSwipe()
    }

    override fun onActionButtonClick() {
        for (service in services) service.onActionButtonClick()
    }
}
