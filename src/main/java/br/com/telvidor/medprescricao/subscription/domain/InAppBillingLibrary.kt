/*
 * Declares a billing contract built on the Play Billing library, exposing setup, purchase queries,
 * the purchase launch and plan details as Rx Singles. Because it extends PurchasesUpdatedListener,
 * an implementation also receives purchase updates through that listener's callback. Unlike
 * InAppBilling, purchaseSubscription here takes no list of SKUs to replace.
 */
package br.com.telvidor.medprescricao.subscription.domain

import android.app.Activity

import br.com.telvidor.medprescricao.commom.data.Optional
import br.com.telvidor.medprescricao.subscription.data.SubscriptionPlan
import br.com.telvidor.medprescricao.subscription.data.SubscriptionPurchase

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import io.reactivex.Single

interface InAppBillingLibrary : PurchasesUpdatedListener {

    fun setup(): Single<Int>

    fun stop()

    fun getAllSubscriptionsPurchased(): Single<List<Purchase>>

    fun purchaseSubscription(
        activity: Activity,
        newSku: String,
        developerPayload: String
    ): Single<Purchase>

    fun getSubscriptionPlansDetails(
        plansCodes: List<String>
    ): Single<Optional<List<SubscriptionPlan>>>

    fun getActiveSubscriptionPurchases(
        userUid: Int
    ): Single<Optional<SubscriptionPurchase>>
}
