/*
 * Four argument-free events for the offer view: show, two kinds of dismissal, and action.
 */
package br.com.telvidor.medprescricao.analytics.studentsOfferIntention

interface StudentsOfferIntentionAnalyticsServices {
    fun onViewShow()
    fun onDismissButtonClick()
    fun onDismissSwipe()
    fun onActionButtonClick()
}
