/*
 * Forwards each subscription analytics event to every service in the array, in array order, so
 * callers can treat several trackers as a single SubscriptionAnalyticsServices. With an empty
 * array every call does nothing.
 */
package br.com.telvidor.medprescricao.analytics.subscription

import org.json.JSONException

class SubscriptionAnalyticsIterator(
        private val services: Array<SubscriptionAnalyticsServices>
) : SubscriptionAnalyticsServices {

    override fun onViewPlans(flowMoment: String) {
        for (service in services) {
            service.onViewPlans(flowMoment)
        }
    }

    override fun onChoosePlan(flowMoment: String, planOption: String) {
        for (service in services) {
            service.onChoosePlan(flowMoment, planOption)
        }
    }

    override fun onSubscriptionSuccess(flowMoment: String, planOption: String, contentId: Int) {
        for (service in services) {
            service.onSubscriptionSuccess(flowMoment, planOption,contentId)
        }
    }

    @Throws(JSONException::class)
    override fun onSubscriptionValidated(flowMoment: String, planOption: String, contentId: Int) {
        // A JSONException thrown by one service ends this loop, so services later in the array do
        // not receive the validated event.
        for (service in services) {
            service.onSubscriptionValidated(flowMoment, planOption,contentId)
        }
    }

    override fun onNotFinishSubscription() {
        for (service in services) {
            service.onNotFinishSubscription()
        }
    }

}
