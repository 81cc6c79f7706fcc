/*
 * Two events a service handles; only onClick carries a content id.
 */
package br.com.telvidor.medprescricao.analytics.medicinePrice

interface MedicinePriceAnalyticsServices {
    fun onClick(contentId: Int)
    fun onView()
}
