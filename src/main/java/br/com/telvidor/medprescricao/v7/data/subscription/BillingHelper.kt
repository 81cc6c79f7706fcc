/*
 * Wraps a billing client in suspend functions. initialize() connects the client, which is built
 * lazily, and suspends until setup finishes or the service disconnects.
 * getSubscriptionPlansDetails() then queries subscription products and maps each result to a
 * PlanStoreResponse. Each callback is bridged through suspendCoroutine and resumed only while the
 * caller's coroutine context is still active. A query that comes back SERVICE_DISCONNECTED fails
 * with an exception naming initialize(). stop() ends the connection, and purchase updates reach
 * onPurchasesUpdated.
 */
package br.com.telvidor.medprescricao.v7.data.subscription

import android.content.Context
import br.com.telvidor.medprescricao.v7.data.subscription.response.PlanStoreResponse
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.isActive
import timber.log.Timber

class BillingHelper(val context: Context) : PurchasesUpdatedListener {

    private val TAG = "CoroutinesBillingHelper"

    /**
     * Built on first access with this helper as its purchase listener, so initialize(), the
     * queries and stop() all share one client instance.
     */
    private val billingClient: BillingClient by lazy {
        BillingClient
        .newBuilder(context)
        .setListener(this).build()
    }

    suspend fun initialize() = suspendCoroutine<BillingHelper> { continuation ->
        if (billingClient.isReady) {
            // The client is already connected, so the caller resumes at once and no second
            // connection is started.
            continuation.safeResume(this)
        } else {

            val billingStateListener = object : BillingClientStateListener {
                // Resumes with this helper whatever the setup response code is
                override fun onBillingSetupFinished(billingResponse: Int) {
                    // A failed setup code still resumes normally, so the failure only shows up
                    // later as a failed query.
                    continuation.safeResume(this@BillingHelper)
                }

                override fun onBillingServiceDisconnected() {
                    Timber.tag(TAG)
                        .i("onBillingServiceDisconnected() - BillingService is disconnected")
                    // A disconnect reaches the suspended initialize() caller as a
                    // RuntimeException.
                    continuation.safeResumeWithException(RuntimeException("BillingService is disconnected"))
                }
            }

            // The connection starts asynchronously, and the coroutine stays suspended until one of
            // the listener callbacks above runs.
            billingClient.startConnection(billingStateListener)
        }
    }

    fun stop() {
        billingClient.endConnection()
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {

    }

    /**
     * Calls `continuation.resume()` only while the continuation's context is still active. It needs to match the parametrized type with the continuation
     */
    private fun <T> Continuation<T>.safeResume(value: T) {
        // If the caller was cancelled, the value is dropped and the coroutine is never resumed
        // with it.
        if (context.isActive) {
            resume(value)
        }
    }

    /**
     * Calls `continuation.resumeWithException()` only while the continuation's context is still active. It needs to match the parametrized type with the continuation
     */
    private fun <T> Continuation<T>.safeResumeWithException(exception: Throwable) {
        if (context.isActive) {
            resumeWithException(exception)
        }
    }

    /**
     * This function checks if the response code isn't an error code.
     */
    private fun isBillingSuccess(responseCode: Int): Boolean {
        return when (responseCode) {
            BillingClient.BillingResponse.OK -> true
            else -> false
        }
    }

    /**
     * Maps a response code to its constant's name for error messages. Any code not listed, such as
     * OK, yields "UNKNOWN".
     */
    private fun toBillingErrorString(responseCode: Int): String {
        return when (responseCode) {
            BillingClient.BillingResponse.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingClient.BillingResponse.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingClient.BillingResponse.ERROR -> "ERROR"
            BillingClient.BillingResponse.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingClient.BillingResponse.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            BillingClient.BillingResponse.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingClient.BillingResponse.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            BillingClient.BillingResponse.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingClient.BillingResponse.USER_CANCELED -> "USER_CANCELED"
            BillingClient.BillingResponse.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            else -> "UNKNOWN"
        }
    }

    /**
     * The callback has three outcomes: OK resumes with the list, SERVICE_DISCONNECTED resumes with
     * an exception that points at initialize(), and any other code resumes with an exception
     * carrying its name, e.g. "Querying SKU details failed with code response: ITEM_UNAVAILABLE".
     */
    private suspend fun querySkuDetails(params: SkuDetailsParams) = suspendCoroutine<List<SkuDetails>> { continuation ->
        billingClient.querySkuDetailsAsync(params) { responseCode, skuDetails ->

            if (isBillingSuccess(responseCode)) {
                continuation.safeResume(skuDetails)
            } else if (responseCode == BillingClient.BillingResponse.SERVICE_DISCONNECTED) {
                continuation
                .safeResumeWithException(Exception("BillingClient not initialized. Check if the initialize() method was called."))
            } else {
                continuation
                .safeResumeWithException(Exception("Querying SKU details failed with code response: ${toBillingErrorString( responseCode )}"))
            }

        }
    }

    suspend fun getSubscriptionPlansDetails(plansCodes: List<String>): List<PlanStoreResponse> {

        // The type is SUBS, so the codes are looked up as subscription products only.
        val params = SkuDetailsParams.newBuilder()
            .setSkusList( plansCodes )
            .setType(BillingClient.SkuType.SUBS)
            .build()

        // Any exception resumed by querySkuDetails is thrown here and passes out of this function
        // unchanged.
        val skuDetails   = querySkuDetails(params)
        // Each SkuDetails keeps its list order and is copied field by field into sku, title, price
        // and introductory price.
        val plansDetails = skuDetails.map {
            PlanStoreResponse(it.sku, it.title, it.price, it.introductoryPrice)
        }

        return plansDetails

    }

}
