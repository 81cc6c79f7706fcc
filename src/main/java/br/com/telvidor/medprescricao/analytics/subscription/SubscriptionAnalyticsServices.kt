package br.com.telvidor.medprescricao.analytics.subscription

import org.json.JSONException

/**
 * Contract that each subscription analytics backend implements. The iterator forwards every call
 * to all of them.
 */
interface SubscriptionAnalyticsServices {
    // Called when the user sees the plan options
    fun onViewPlans(flowMoment: String)

    // Called when the user chooses a plan
    fun onChoosePlan(flowMoment: String, planOption: String)

    // Called when the subscription succeeds
    fun onSubscriptionSuccess(flowMoment: String, planOption: String, contentId: Int)

    // Called when the subscription is validated
    @Throws(JSONException::class)
    fun onSubscriptionValidated(flowMoment: String, planOption:String, contentId: Int)

    // Called when the user does not finish the subscription
    fun onNotFinishSubscription()
}
