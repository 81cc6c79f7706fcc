/*
 * Implements InAppBilling by wrapping the callback-based IabHelper in RxJava types. setup creates
 * the helper and emits its setup result, and every other method reads that same iabHelper field,
 * so they depend on setup having run. Without a helper, queries see an empty list,
 * handleActivityResult returns false and the purchase Single never emits. Purchases are filtered
 * by the subscription item type, and the last one is taken as the active receipt.
 */
package br.com.telvidor.medprescricao.subscription.domain

import android.app.Activity
import android.content.Context
import android.content.Intent

import br.com.telvidor.medprescricao.commom.data.Optional
import br.com.telvidor.medprescricao.commom.validators.IsEmptyException
import br.com.telvidor.medprescricao.subscription.data.SubscriptionPlan
import br.com.telvidor.medprescricao.subscription.data.SubscriptionReceipt
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.IabHelper
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.IabResult
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.Purchase

import io.reactivex.Completable
import io.reactivex.Single

class RxInAppBilling(private val context: Context) : InAppBilling {

    override var iabHelper: IabHelper? = null
        private set

    override fun setup(): Single<IabResult> {
        this.iabHelper = IabHelper(context, BASE64_ENCODED_PUBLICKEY)
        this.iabHelper?.enableDebugLogging(false)

        // The Single completes only when the helper's setup callback fires, and it emits the
        // IabResult whether setup succeeded or failed, so callers must check the result itself.
        return Single.create<IabResult> { result ->
            iabHelper?.startSetup { iabResult -> result.onSuccess(iabResult) }
        }
    }

    override fun getActiveSubscriptionReceipt(userUid: Int): Single<Optional<SubscriptionReceipt>> =
        getAllSubscriptionsPurchased().map { purchasedSubscriptions ->
            try {
                val subscriptionPurchase = if (purchasedSubscriptions.isEmpty()) {
                    Optional(null)
                } else {
                    // The last filtered purchase is treated as active: for purchases [A, B], the
                    // receipt is built from B.
                    val activeSubscription = purchasedSubscriptions.last()

                    val activeSubscriptionReceipt = SubscriptionReceipt(
                        subscriptionCode = activeSubscription.sku,
                        purchaseTime = activeSubscription.purchaseTime,
                        orderId = activeSubscription.orderId,
                        purchaseToken = activeSubscription.token
                    )
                    Optional(activeSubscriptionReceipt)
                }
                return@map subscriptionPurchase
            } catch (e: Exception) {
                throw RuntimeException()
            }
        }

    override fun getAllSubscriptionsPurchased(): Single<List<Purchase>> {
        // The inventory query runs when the Single is subscribed, on the subscriber's thread. A
        // null helper or a null inventory gives an empty list before filtering by type.
        return Single.fromCallable {
            (iabHelper?.queryInventory()?.allPurchases
                ?: emptyList<Purchase>())
                    .filter { purchase ->
                        purchase?.itemType == PURCHASE_TYPE_SUBSCRIPTION
                    }
        }
    }

    override fun purchaseSubscription(
        activity: Activity,
        skusToReplace: List<String>,
        newSku: String,
        developerPayload: String
    ): Single<Purchase> {
        // Bridges the purchase listener. Success emits the purchase, failure emits an error whose
        // message is the response code, and a disposed emitter ignores the callback.
        return Single.create<Purchase> { emitter ->
            iabHelper?.launchPurchaseFlow(
                activity,
                newSku,
                PURCHASE_TYPE_SUBSCRIPTION,
                skusToReplace,
                REQ_CODE_IN_APP_PURCHASE,
                IabHelper.OnIabPurchaseFinishedListener { result, purchase ->
                    if (!emitter.isDisposed) {
                        if (result.isSuccess) {
                            emitter.onSuccess(purchase)
                        } else {
                            emitter.onError(Throwable(result.response.toString()))
                        }
                    }
                },
                developerPayload
            )
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Passes the activity result to the helper and returns its answer, or false when setup has
        // not created a helper.
        return iabHelper?.handleActivityResult(requestCode, resultCode, data) ?: false
    }

    override fun getSubscriptionPlansDetails(
        plansCodes: List<String>
    ): Single<Optional<List<SubscriptionPlan>>> {
        return Single.fromCallable {
            val inventory = iabHelper?.queryInventory(true, null, plansCodes)

            val subscriptionPlans = mutableListOf<SubscriptionPlan>()

            if (plansCodes.isEmpty()) Single.error<IsEmptyException>(IsEmptyException())
            else {
                // Plans keep the order of plansCodes, and codes the inventory has no details for
                // are skipped: for ["a", "b"] with only "b" known, the list holds one plan.
                plansCodes.forEach { planCode ->
                    if (inventory?.hasDetails(planCode) == true) {
                        val skuDetails = inventory.getSkuDetails(planCode)

                        val subscriptionPlan = SubscriptionPlan(
                            code = skuDetails.sku,
                            title = skuDetails.title,
                            price = skuDetails.price,
                            introductoryPrice = skuDetails.introductoryPrice

                        )

                        subscriptionPlans.add(subscriptionPlan)
                    }
                }
            }

            Optional(subscriptionPlans)
        }
    }

    override fun disposeWhenFinished(): Completable {
        return Completable.fromCallable {
            if (iabHelper != null) {
                iabHelper?.disposeWhenFinished()
            }
        }
    }

    companion object {

        private const val BASE64_ENCODED_PUBLICKEY =
            "YOUR_BASE64_ENCODED_PUBLIC_KEY"

        /**
         * Request code handed to launchPurchaseFlow; it is public, so code outside the class can
         * read it.
         */
        const val REQ_CODE_IN_APP_PURCHASE = 10001

        /**
         * Google Play item type for subscriptions, used both to filter purchases and to launch the
         * purchase flow.
         */
        private const val PURCHASE_TYPE_SUBSCRIPTION = "subs"
    }
}
