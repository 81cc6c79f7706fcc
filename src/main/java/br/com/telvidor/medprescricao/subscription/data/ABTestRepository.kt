/*
 * Chooses which subscription screen variant a user should see.
 */
package br.com.telvidor.medprescricao.subscription.data

interface ABTestRepository {
    fun getSubscriptionABTestStruct(): SubscriptionScreenTestEnum
}
