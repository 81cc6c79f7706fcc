/*
 * Sends the app's registration, login, subscription and in-app checkout events to Mixpanel,
 * implementing four analytics interfaces over one MixpanelAPI. Event names and keys come from
 * MixpanelMetrics constants or inline strings, and properties travel as JSONObject payloads. User
 * identity lives in the Mixpanel client: registration aliases the new id, login identifies through
 * MixpanelWrapper, and logout resets it, so these must run in that order for events to land on the
 * right profile.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.mixpanel

import br.com.telvidor.medprescricao.analytics.iuguCheckout.IuguCheckoutAnalyticsServices
import br.com.telvidor.medprescricao.analytics.registration.RegistrationAnalyticsServices
import br.com.telvidor.medprescricao.analytics.subscription.SubscriptionAnalyticsServices
import br.com.telvidor.medprescricao.analytics.user.UserAnalyticsServices

import com.google.firebase.iid.FirebaseInstanceId
import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONException
import org.json.JSONObject

class MixpanelAnalyticsServices(
    private val mixpanelAPI: MixpanelAPI,
    private val mixpanelWrapper: MixpanelWrapper
) :
    RegistrationAnalyticsServices,
    UserAnalyticsServices,
    SubscriptionAnalyticsServices,
    IuguCheckoutAnalyticsServices {

    override fun onStartRegistration() {
        mixpanelAPI.track(MixpanelMetrics.Events.INICIOU_CADASTRO)
    }

    /**
     * Email is added only when non-null, so a missing email yields an event with an empty property
     * object.
     */
    override fun onFinishRegistration(userId: Int, userEmail: String?) {
        val mixpanelProperties = JSONObject()
        userEmail?.let {
            mixpanelProperties.put("user_email", it)
        }
        // With a null original, Mixpanel links the user id to the current distinct id, so events
        // tracked before signup merge into the new user.
        mixpanelAPI.alias(userId.toString(), null)
        mixpanelAPI.track(MixpanelMetrics.Events.COMPLETOU_CADASTRO, mixpanelProperties)
    }

    override fun setUserType(userType: Int) {
    }

    /**
     * Identify runs before the push id is set so the token lands on this user's people profile;
     * the extra flush sends that profile update right away.
     */
    override fun setUserIdOnLogin(userId: Int) {
        mixpanelWrapper.identifyUser(userId.toString())
        mixpanelAPI.people.setPushRegistrationId(FirebaseInstanceId.getInstance().token)
        mixpanelAPI.flush()
    }

    /**
     * The token is cleared before reset because reset drops the distinct id, and a later clear
     * would hit the new anonymous profile instead of the logged-out user.
     */
    override fun onLogout() {
        mixpanelAPI.people.clearPushRegistrationId(FirebaseInstanceId.getInstance().token)
        mixpanelAPI.reset()
    }

    /**
     * Sends fixed properties (monthly store plan, Android, card), the same set
     * onSubscriptionValidated sends under completouAssinatura.
     */
    override fun onNotFinishSubscription() {
        val mixpanelProperties = JSONObject()
        mixpanelProperties.put(
            MixpanelMetrics.Properties.SUBSCRIPTION_TYPE,
            MixpanelMetrics.Values.SUBSCRIPTION_TYPE_MENSAL_LOJA
        )
        mixpanelProperties.put(MixpanelMetrics.Properties.PLATFORM, MixpanelMetrics.Values.PLATFORM_ANDROID)
        mixpanelProperties.put(MixpanelMetrics.Properties.PAYMENT_METHOD, MixpanelMetrics.Values.PAYMENT_METHOD_CARD)
        mixpanelAPI.track("naoCompletouAssinatura", mixpanelProperties)
    }

    /**
     * flowMoment is stored under the clique key to record where the plans banner was opened.
     */
    override fun onViewPlans(flowMoment: String) {
        val mixpanelProperties = JSONObject()
        mixpanelProperties.put(MixpanelMetrics.Properties.CLIQUE, flowMoment)
        mixpanelAPI.track(MixpanelMetrics.Events.ABRIU_BANNER_ASSINATURA, mixpanelProperties)
    }

    override fun onSubscriptionSuccess(flowMoment: String, planOption: String, contentId: Int) {

    }

    override fun onChoosePlan(flowMoment: String, planOption: String) {
        val mixpanelProperties = JSONObject()
        mixpanelProperties.put("plan_option", planOption)
        mixpanelAPI.track(MixpanelMetrics.Events.CHOOSE_PLAN_CLICK, mixpanelProperties)
    }

    @Throws(JSONException::class)
    override fun onSubscriptionValidated(flowMoment: String, planOption: String, contentId: Int) {
        val mixpanelProperties = JSONObject()
        mixpanelProperties.put(
            MixpanelMetrics.Properties.SUBSCRIPTION_TYPE,
            MixpanelMetrics.Values.SUBSCRIPTION_TYPE_MENSAL_LOJA
        )
        mixpanelProperties.put(MixpanelMetrics.Properties.PLATFORM, MixpanelMetrics.Values.PLATFORM_ANDROID)
        mixpanelProperties.put(MixpanelMetrics.Properties.PAYMENT_METHOD, MixpanelMetrics.Values.PAYMENT_METHOD_CARD)
        mixpanelAPI.track("completouAssinatura", mixpanelProperties)
    }

    /**
     * Checkout step events from here on are tracked by name alone, with a null property object.
     */
    override fun onViewNativeCheckout() {
        mixpanelAPI.track("view_native_checkout", null)
    }

    override fun onClickInsertCardNumbers() {
        mixpanelAPI.track("click_insert_card_numbers", null)
    }

    override fun onClickInsertExpirationDate() {
        mixpanelAPI.track("click_insert_expiration_date", null)
    }

    override fun onClickInsertCardName() {
        mixpanelAPI.track("click_insert_card_name", null)
    }

    override fun onClickInsertCardCvv() {
        mixpanelAPI.track("click_insert_card_cvv", null)
    }

    override fun onClickInsertCpf() {
        mixpanelAPI.track("click_insert_cpf", null)
    }

    override fun onClickInsertCoupon() {
        mixpanelAPI.track("click_insert_coupon", null)
    }

    override fun onClickChangePlan() {
        mixpanelAPI.track("click_change_plan", null)
    }

    override fun onClickConfirmPayment() {
        mixpanelAPI.track("click_confirm_payment", null)
    }

}
