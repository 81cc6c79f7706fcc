package br.com.telvidor.medprescricao.subscription.domain

import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.subscription.data.SubscriptionPurchase
import br.com.telvidor.medprescricao.subscription.data.SubscriptionReceipt
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionRestService
import io.reactivex.Observable

/**
 * Sends a Google Play purchase's receipt to the subscription server, which validates it, and
 * activates the subscription that the server answers with. A receipt that the server refuses ends
 * in an error and activates nothing.
 */
class ProcessInAppSubscriptionReceipt(
    private val subscriptionRestService: SubscriptionRestService,
    private val userCredentialsUseCase: UserCredentialsUseCase,
    private val ativarAssinatura: AtivarAssinatura
) {

    fun build(subscriptionPurchase: SubscriptionPurchase): Observable<SubscriptionApiResponse> =
        with(subscriptionPurchase.purchase) {
            val receipt = SubscriptionReceipt(planCode = skus.first(), purchaseTime = purchaseTime, orderId = orderId, purchaseToken = purchaseToken)
            subscriptionRestService.validateInAppSubscription(userCredentialsUseCase.userCredentials!!.userId, receipt)
                .flatMap { ativarAssinatura.build(it) }
        }
}
