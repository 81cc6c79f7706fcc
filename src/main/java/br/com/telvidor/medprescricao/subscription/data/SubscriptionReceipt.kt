/*
 * Receipt fields sent to Remote.validateInAppSubscriptionReceipt; the class is open for
 * subclassing, and status defaults to 0.
 */
package br.com.telvidor.medprescricao.subscription.data

open class SubscriptionReceipt(val status: Int = 0,
                          val planCode: String,
                          val purchaseTime: Long,
                          val orderId: String,
                          val purchaseToken: String)
