/*
 * Passes each onClick, with its contentId, and each onView to every service in the array, in array
 * order; an empty array does nothing.
 */
package br.com.telvidor.medprescricao.analytics.medicinePrice

class MedicinePriceAnalyticsIterator(private val services: Array<MedicinePriceAnalyticsServices>) : MedicinePriceAnalyticsServices {

    override fun onClick(contentId: Int) {
        for (service in services) service.onClick(contentId)
    }

    override fun onView() {
        for (service in services) service.onView()
    }

}
