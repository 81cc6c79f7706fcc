/*
 * Adapts an IabHelper to the InAppBilling interface by wrapping its blocking queries in
 * Single.fromCallable and its callback APIs in Single.create. setup() must run first, since it
 * creates the helper and every other method reaches it through a nullable field; until then,
 * queries yield empty lists and handleActivityResult yields false. Purchase state is shared
 * through activeTestPurchase. getActiveSubscriptionReceipt records the last queried purchase in
 * it, and purchaseSubscription stores a successful purchase there or, when the item is already
 * owned, consumes and re-emits it. The hosting activity has to forward its results to
 * handleActivityResult so that the purchase listener fires.
 */
package br.com.telvidor.medprescricao.subscription.domain

import android.app.Activity
import android.content.Context
import android.content.Intent

import br.com.telvidor.medprescricao.commom.data.Optional
import br.com.telvidor.medprescricao.subscription.data.SubscriptionPlan
import br.com.telvidor.medprescricao.subscription.data.SubscriptionReceipt
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.IabHelper
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.IabResult
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.Inventory
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.Purchase

import io.reactivex.Completable
import io.reactivex.Single

import timber.log.Timber

class RxInAppBillingTest(private val context: Context) : InAppBilling {

    /**
     * Builds the receipt from the last purchase left after filtering, and overwrites
     * activeTestPurchase as a side effect; an empty purchase list gives an empty Optional instead.
     */
    override fun getActiveSubscriptionReceipt(userUid: Int): Single<Optional<SubscriptionReceipt>> {
        return getAllSubscriptionsPurchased().map { purchases ->
            if (purchases.isEmpty()) {
                Optional<SubscriptionReceipt>(null)
            } else {
                activeTestPurchase = purchases.last()

                val productSkuId = activeTestPurchase!!.sku
                val orderId = activeTestPurchase!!.orderId
                val purchaseTime = activeTestPurchase!!.purchaseTime
                val purchaseToken = activeTestPurchase!!.token
                Optional(SubscriptionReceipt(productSkuId = productSkuId,
                    purchasedTime = purchaseTime,
                    orderId = orderId,
                    purchaseToken = purchaseToken))
            }
        }
    }

    override fun getSubscriptionPlansDetails(plansCodes: List<String>): Single<Optional<List<SubscriptionPlan>>> {
        return Single.fromCallable {

            // This query blocks, so it runs on whatever scheduler subscribes to the Single; it is
            // null when setup has not run.
            val skuDetails: Inventory? = iabHelper?.queryInventory(true, null, plansCodes)

            val plans = arrayListOf<SubscriptionPlan>()
            // Output order follows plansCodes, and codes without details are dropped, so ["a",
            // "b"] with details only for "b" yields one plan; even a list with no plans is still
            // wrapped in a non-null Optional.
            plansCodes.forEach {
                when {
                    skuDetails != null && skuDetails.hasDetails(it) -> {
                        val sku = skuDetails.getSkuDetails(it)
                        val planCode = sku.sku
                        val title = sku.title
                        val listPrice = sku.price
                        val introductoryPrice = sku.introductoryPrice
                        val subscriptionPlan = SubscriptionPlan(planCode, title, listPrice,
                            introductoryPrice)

                        plans.add(subscriptionPlan)
                    }
                }
            }

            Optional(plans)
        }
    }

    private val PURCHASE_TYPE_INAPP = "inapp"

    private val BASE64_ENCODED_PUBLICKEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"

    /**
     * Shared between the receipt lookup and the purchase flow; the already-owned branch consumes
     * whatever was last stored here.
     */
    var activeTestPurchase: Purchase? = null

    /**
     * Stays null until setup() assigns it.
     */
    private var iabHelper: IabHelper? = null

    override fun getIabHelper(): IabHelper? {
        return iabHelper
    }

    override fun disposeWhenFinished(): Completable {
        // Does nothing when setup() never ran.
        return Completable.fromCallable {
            if (iabHelper != null)
                iabHelper?.disposeWhenFinished()
        }
    }

    override fun setup(): Single<IabResult> {
        // The helper is created when setup() is called, not on subscription, and each call
        // replaces the previous instance; the Single emits only once the setup listener reports
        // back.
        iabHelper = IabHelper(context, BASE64_ENCODED_PUBLICKEY)
        return Single.create<IabResult> { emitter ->

            iabHelper?.startSetup(object : IabHelper.OnIabSetupFinishedListener {
                override fun onIabSetupFinished(result: IabResult) {
                    emitter.onSuccess(result)
                }
            })
        }
    }

    override fun getAllSubscriptionsPurchased(): Single<List<Purchase>> {
       return Single.fromCallable {
          // A missing helper or a null inventory both collapse to an empty list before filtering.
          val purchases = iabHelper?.queryInventory()?.allPurchases ?: emptyList()

          purchases.filter { purchase -> purchase?.itemType == PURCHASE_TYPE_INAPP }

       }

    }

    override fun purchaseSubscription(activity: Activity, skusToReplace : List<String>, newSku: String, developerPayload: String): Single<Purchase> {
        // Emission comes only from the listeners: success stores and emits the new purchase, the
        // already-owned case emits the stored purchase after consuming it, and any other response
        // errors with the result message.
        return Single.create<Purchase> { emitter ->
            val consumeFinishedListener = IabHelper.OnConsumeFinishedListener { purchase, result ->
                emitter.onSuccess(activeTestPurchase!!)
            }

            val purchaseFinishedListener = IabHelper.OnIabPurchaseFinishedListener { result, purchase ->
                if (!emitter.isDisposed) {
                    when {
                        result.isSuccess -> {
                            activeTestPurchase = purchase
                            emitter.onSuccess(purchase)
                        }
                        // item already owned: consume it and hand back the stored purchase
                        result.response == 7 -> {
                            iabHelper?.consumeAsync(activeTestPurchase, consumeFinishedListener)
                        }
                        else -> emitter.onError(Throwable(result.message))
                    }
                } else {
                    Timber.d("Subscriber DISPOSED")
                }

            }
            // Google Play static test product, purchase request code 10001
            iabHelper?.launchPurchaseFlow(activity, "android.test.purchased", 10001, purchaseFinishedListener, developerPayload)
        }
    }

    /**
     * Returns false when setup() has not created a helper.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        iabHelper?.handleActivityResult(requestCode, resultCode, data) ?: false
}
