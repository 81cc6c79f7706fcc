/*
 * Forwards each checkout event to every service in the constructor's array, in array order,
 * passing arguments through unchanged. Because it implements the interface it fans out to, one
 * instance can stand in for the whole list or sit inside another such array.
 */
package br.com.telvidor.medprescricao.analytics.iuguCheckout

/**
 * The array is kept, not copied, so later writes to its slots change who is notified; an empty
 * array makes every call a no-op.
 */
class IuguCheckoutAnalyticsIterator(private val services: Array<IuguCheckoutAnalyticsServices>) : IuguCheckoutAnalyticsServices {

    override fun onViewNativeCheckout() {
        for (service in services) service.onViewNativeCheckout()
    }

    override fun onClickInsertCardNumbers() {
        for (service in services) service.onClickInsertCardNumbers()
    }

    override fun onClickInsertExpirationDate() {
        for (service in services) service.onClickInsertExpirationDate()
    }

    override fun onClickInsertCardName() {
        for (service in services) service.onClickInsertCardName()
    }

    override fun onClickInsertCardCvv() {
        for (service in services) service.onClickInsertCardCvv()
    }

    override fun onClickInsertCpf() {
        for (service in services) service.onClickInsertCpf()
    }

    override fun onClickInsertCoupon() {
        for (service in services) service.onClickInsertCoupon()
    }

    override fun onClickChangePlan() {
        for (service in services) service.onClickChangePlan()
    }

    override fun onClickConfirmPayment() {
        for (service in services) service.onClickConfirmPayment()
    }

    /**
     * A service that throws ends the loop, so services after it in the array miss the event.
     */
    override fun onSubscriptionSuccess(flowMoment: String, planOption: String, contentId: Int) {
        for (service in services) service.onSubscriptionSuccess(flowMoment, planOption, contentId)
    }

}
