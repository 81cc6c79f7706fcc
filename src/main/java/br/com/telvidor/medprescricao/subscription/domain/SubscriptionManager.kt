/*
 * Compares the active plan with a requested new plan, using details fetched in one request through
 * the in-app repository, and passes active-receipt lookups straight through. The private helper
 * normalises an empty repository result before the change builder matches each fetched plan
 * against the two codes.
 */
package br.com.telvidor.medprescricao.subscription.domain

import br.com.telvidor.medprescricao.commom.data.Optional
import br.com.telvidor.medprescricao.subscription.data.SubscriptionChange
import br.com.telvidor.medprescricao.subscription.data.SubscriptionPlan
import br.com.telvidor.medprescricao.subscription.data.SubscriptionReceipt
import br.com.telvidor.medprescricao.subscription.data.SubscriptionRepository

import io.reactivex.Single

class SubscriptionManager(private val inAppBillingRepository: SubscriptionRepository.InApp) {

    fun getSubscriptionChangeDetails(activePlanCode: String,
                                     newPlanCode: String): Single<Optional<SubscriptionChange>> {

        val plansCodes = listOf(activePlanCode, newPlanCode)

        return getSubscriptionPlansDetails(plansCodes)
            .map { plansDetails ->
                when {
                // No details at all means no change can be described.
                plansDetails.isEmpty() -> Optional<SubscriptionChange>(null)
                else -> {
                    var activeSubscriptionPlanDetails: SubscriptionPlan? = null
                    var subscriptionPlanDetails: SubscriptionPlan? = null

                    // a plan matching the active code is never taken as the new plan
                    for (planDetails in plansDetails.get()!!) {
                        when {
                            planDetails.code == activePlanCode -> activeSubscriptionPlanDetails = planDetails
                            planDetails.code == newPlanCode -> subscriptionPlanDetails = planDetails
                        }
                    }

                    when {
                        // Both plans are required; with details only for the new plan, or with
                        // equal codes (only the active slot fills), the result is an empty
                        // Optional.
                        activeSubscriptionPlanDetails != null && subscriptionPlanDetails != null ->
                            Optional(SubscriptionChange(activeSubscriptionPlanDetails, subscriptionPlanDetails))
                        else -> Optional<SubscriptionChange>(null)
                    }
                }
            }
           }
    }

    fun getActiveSubscriptionReceipt(userUid: Int): Single<Optional<SubscriptionReceipt>> {
        return inAppBillingRepository.getActiveSubscriptionReceipt(userUid)
    }

    private fun getSubscriptionPlansDetails(plansCodes: List<String>): Single<Optional<List<SubscriptionPlan>>> {
        return inAppBillingRepository.getSubscriptionPlansDetails(plansCodes).map { plansDetails ->
            when {
                // Replaces an empty Optional with a fresh empty one; non-empty results pass
                // through unchanged.
                plansDetails.isEmpty() -> Optional(null)
                else -> plansDetails
            }
        }
    }
}
