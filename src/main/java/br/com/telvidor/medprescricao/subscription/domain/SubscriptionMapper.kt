/*
 * Builds SubscriptionReceipt values, either copying fields from a Purchase or producing a fixed
 * test receipt.
 */
package br.com.telvidor.medprescricao.subscription.domain

import br.com.telvidor.medprescricao.subscription.data.SubscriptionReceipt
import br.com.telvidor.medprescricao.subscription.domain.inappbilling.Purchase

import org.joda.time.DateTime

object SubscriptionMapper {

    fun fromInAppPurchase(purchase: Purchase): SubscriptionReceipt {
        return SubscriptionReceipt(productSkuId = purchase.sku,
                purchasedTime = purchase.purchaseTime,
                orderId = purchase.orderId,
                purchaseToken = purchase.token)
    }

    /**
     * Only the timestamp varies between calls, set to the current time in epoch milliseconds.
     */
    fun generateForTest() : SubscriptionReceipt {
        return with(DateTime.now()){
            SubscriptionReceipt(
                productSkuId = "android.test.purchase",
                purchasedTime = millis,
                orderId = "fake order Id",
                purchaseToken = "fake purchase Token")
        }
    }
}
