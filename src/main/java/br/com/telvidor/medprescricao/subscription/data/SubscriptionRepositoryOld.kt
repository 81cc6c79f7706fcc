/*
 * Declares the remote and local sides of subscription data as two nested interfaces.
 */
package br.com.telvidor.medprescricao.subscription.data

import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionFreeTastingModelApiResponse
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModel

import io.reactivex.Observable

interface SubscriptionRepositoryOld {

    /**
     * Remote calls keyed by user id, each emitting a SubscriptionApiResponse through an RxJava
     * Observable.
     */
    interface Remote {
        fun validateInAppSubscriptionReceipt(userId: Int, recibo: SubscriptionReceipt): Observable<SubscriptionApiResponse>
        fun findSubscription(userId: Int): Observable<SubscriptionApiResponse>
    }

    /**
     * saveSubscription emits a response back through an Observable. Free-tasting data is saved as
     * the API model and read back as a nullable FreeTastingModel.
     */
    interface Local {
        fun saveSubscription(subscription: SubscriptionApiResponse): Observable<SubscriptionApiResponse>
        fun getSubscription(): Observable<SubscriptionApiResponse>
        fun saveFreeTasting(freeTasting: SubscriptionFreeTastingModelApiResponse)
        fun getFreeTasting(): FreeTastingModel?
        fun removeFreeTasting()
    }
}
