/*
 * Declares the checkout events a service receives; the fan-out class also implements it, so
 * callers need not know whether they hold one service or many.
 */
package br.com.telvidor.medprescricao.analytics.iuguCheckout

interface IuguCheckoutAnalyticsServices {
    fun onViewNativeCheckout()
    fun onClickInsertCardNumbers()
    fun onClickInsertExpirationDate()
    fun onClickInsertCardName()
    fun onClickInsertCardCvv()
    fun onClickInsertCpf()
    fun onClickInsertCoupon()
    fun onClickChangePlan()
    fun onClickConfirmPayment()
    fun onSubscriptionSuccess(flowMoment: String, planOption: String, contentId: Int)
}
