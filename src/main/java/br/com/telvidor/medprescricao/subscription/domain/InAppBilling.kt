/*
 * Defines the Rx contract for billing through IabHelper, adding the helper and purchase operations
 * to the inherited SubscriptionRepository.InApp calls. In the shown implementation, setup creates
 * the helper, so it comes before queries and the purchase flow. Activity results are forwarded
 * through handleActivityResult, and disposeWhenFinished releases the helper.
 */
package br.com.telvidor.medprescricao.subscription.domain

import android.app.Activity
import android.content.Intent

import br.com.telvidor.medprescricao.subscription.data.SubscriptionRepository
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.IabHelper
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.IabResult
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.Purchase

import io.reactivex.Completable
import io.reactivex.Single

interface InAppBilling : SubscriptionRepository.InApp {

    val iabHelper: IabHelper?

    fun setup(): Single<IabResult>

    fun getAllSubscriptionsPurchased(): Single<List<Purchase>>

    fun purchaseSubscription(
        activity: Activity,
        skusToReplace: List<String>,
        newSku: String,
        developerPayload: String
    ): Single<Purchase>

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun disposeWhenFinished(): Completable
}
