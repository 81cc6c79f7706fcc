/*
 * Wraps the Play Billing client so the app sees connection state and purchase results as LiveData,
 * and SKU queries and acknowledgements as suspend calls. The owner must add it as an observer of a
 * lifecycle: ON_CREATE starts the connection and ON_DESTROY ends it. Library callbacks post to the
 * two LiveData fields, while each suspend method bridges one library callback through
 * suspendCoroutine. Every library response code passes through toModel before it leaves the class.
 */
package br.com.telvidor.medprescricao.v7.platform.billing

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Google Play Billing for the paywall's subscriptions: connects while the lifecycle that observes it
 * is created, queries the subscription SKUs, launches the purchase flow and acknowledges purchases.
 * Where Google Play can't be reached the connection answers BILLING_UNAVAILABLE, every query fails
 * and no purchase arrives.
 */
class GooglePlayBillingClient(context: Context) : LifecycleObserver, BillingClientStateListener, PurchasesUpdatedListener {

    val tag = "GooglePlayBillingClient"

    /**
     * Uses the application context so the client does not hold an Activity. setListener routes
     * purchase results to onPurchasesUpdated, and the library's builder needs
     * enablePendingPurchases before build.
     */
    private val billingClient =
        BillingClient.newBuilder(context.applicationContext).setListener(this).enablePendingPurchases().build()

    /**
     * Only this class posts to the mutable fields; observers get the read-only LiveData views.
     */
    private val _connectionStatusEvent = MutableLiveData<GooglePlayBillingResponseCodeModel>()
    val connectionStatusEvent: LiveData<GooglePlayBillingResponseCodeModel>
        get() = _connectionStatusEvent

    private val _purchaseUpdateEvent = MutableLiveData<ResultWrapper<List<Purchase>, GooglePlayBillingResponseCodeModel>>()
    val purchaseUpdateEvent: LiveData<ResultWrapper<List<Purchase>, GooglePlayBillingResponseCodeModel>>
        get() = _purchaseUpdateEvent

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun connect() {
        // Skips startConnection when the client is already ready, so a repeated call does not
        // start a second connection.
        if (!billingClient.isReady) billingClient.startConnection(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun disconnect() = billingClient.endConnection()

    /**
     * postValue may be called from the library's callback thread and delivers on the main thread.
     * If two values are posted before it runs, observers see only the last.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) =
        _connectionStatusEvent.postValue(billingResult.toModel())

    /**
     * The lost connection is not retried in this method; observers receive SERVICE_DISCONNECTED
     * and decide what to do.
     */
    override fun onBillingServiceDisconnected() =
        _connectionStatusEvent.postValue(GooglePlayBillingResponseCodeModel.SERVICE_DISCONNECTED)

    /**
     * Success needs both code OK and at least one purchase. Example: OK with a null or empty list
     * becomes an error holding OK, and USER_CANCELED becomes an error holding USER_CANCELED.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) =
        _purchaseUpdateEvent.postValue(
            if (billingResult.responseCode == BillingResponseCode.OK && !purchases.isNullOrEmpty()) ResultWrapper(success = purchases)
            else ResultWrapper(error = billingResult.toModel())
        )

    /**
     * The subscription SKUs that the store knows, by SKU id.
     */
    suspend fun querySkuDetails(skus: List<String>): ResultWrapper<Map<String, SkuDetails>, GooglePlayBillingResponseCodeModel> =
        suspendCoroutine { continuation ->
            val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build()
            // The callback resumes the suspended caller with the mapped result. On OK a null list
            // gives an empty map, and associateBy keeps the last entry for a repeated SKU.
            // Example: asking for a and b when the store knows only a yields a map holding a
            // alone, so callers must check each id.
            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetails ->
                continuation.resume(
                    if (billingResult.responseCode == BillingResponseCode.OK) ResultWrapper(success = skuDetails.orEmpty().associateBy { it.sku })
                    else ResultWrapper(error = billingResult.toModel())
                )
            }
        }

    /**
     * The served billing library no longer takes a developer payload, so developerPayload is not
     * sent.
     */
    suspend fun acknowledgePurchase(purchaseToken: String, developerPayload: String): ResultWrapper<Unit, GooglePlayBillingResponseCodeModel> =
        suspendCoroutine { continuation ->
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()) { billingResult ->
                continuation.resume(
                    if (billingResult.responseCode == BillingResponseCode.OK) ResultWrapper(success = Unit)
                    else ResultWrapper(error = billingResult.toModel())
                )
            }
        }

    /**
     * The outcome arrives on purchaseUpdateEvent, a failed launch included.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        // The flow is built from a SkuDetails such as querySkuDetails returns.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }

    /**
     * Each library code listed here maps to the model value of the same name; any other code
     * becomes UNKNOWN.
     */
    private fun BillingResult.toModel() = when (responseCode) {
        BillingResponseCode.OK -> GooglePlayBillingResponseCodeModel.OK
        BillingResponseCode.SERVICE_TIMEOUT -> GooglePlayBillingResponseCodeModel.SERVICE_TIMEOUT
        BillingResponseCode.FEATURE_NOT_SUPPORTED -> GooglePlayBillingResponseCodeModel.FEATURE_NOT_SUPPORTED
        BillingResponseCode.SERVICE_DISCONNECTED -> GooglePlayBillingResponseCodeModel.SERVICE_DISCONNECTED
        BillingResponseCode.USER_CANCELED -> GooglePlayBillingResponseCodeModel.USER_CANCELED
        BillingResponseCode.SERVICE_UNAVAILABLE -> GooglePlayBillingResponseCodeModel.SERVICE_UNAVAILABLE
        BillingResponseCode.BILLING_UNAVAILABLE -> GooglePlayBillingResponseCodeModel.BILLING_UNAVAILABLE
        BillingResponseCode.ITEM_UNAVAILABLE -> GooglePlayBillingResponseCodeModel.ITEM_UNAVAILABLE
        BillingResponseCode.DEVELOPER_ERROR -> GooglePlayBillingResponseCodeModel.DEVELOPER_ERROR
        BillingResponseCode.ERROR -> GooglePlayBillingResponseCodeModel.ERROR
        BillingResponseCode.ITEM_ALREADY_OWNED -> GooglePlayBillingResponseCodeModel.ITEM_ALREADY_OWNED
        BillingResponseCode.ITEM_NOT_OWNED -> GooglePlayBillingResponseCodeModel.ITEM_NOT_OWNED
        else -> GooglePlayBillingResponseCodeModel.UNKNOWN
    }
}
