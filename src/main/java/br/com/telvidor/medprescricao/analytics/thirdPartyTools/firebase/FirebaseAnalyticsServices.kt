/*
 * Translates app analytics callbacks, declared by twelve feature interfaces, into calls on one
 * injected FirebaseAnalytics instance. Most methods log a fixed event name, and some attach a
 * Bundle of parameters built fresh for each call. User state is kept on the Firebase side, not in
 * this class: setUserIdOnLogin and handleFirebaseUserProperties write the user id and profile
 * properties, and onLogout clears only the id. No call order is enforced, and event methods log
 * whether or not a user has been set.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.firebase

import android.os.Bundle
import android.text.TextUtils

import br.com.telvidor.medprescricao.analytics.benefitsCarousel.BenefitsCarouselAnalyticsServices
import br.com.telvidor.medprescricao.analytics.content.ContentAnalyticsServices
import br.com.telvidor.medprescricao.analytics.freeTasting.FreeTastingAnalyticsServices
import br.com.telvidor.medprescricao.analytics.iuguCheckout.IuguCheckoutAnalyticsServices
import br.com.telvidor.medprescricao.analytics.login.LoginAnalyticsServices
import br.com.telvidor.medprescricao.analytics.medicinePrice.MedicinePriceAnalyticsServices
import br.com.telvidor.medprescricao.analytics.portalNewsFeed.PortalNewsFeedAnalyticsServices
import br.com.telvidor.medprescricao.analytics.registration.RegistrationAnalyticsServices
import br.com.telvidor.medprescricao.analytics.studentsOfferIntention.StudentsOfferIntentionAnalyticsServices
import br.com.telvidor.medprescricao.analytics.subscription.SubscriptionAnalyticsServices
import br.com.telvidor.medprescricao.analytics.tutorial.TutorialAnalyticsServices
import br.com.telvidor.medprescricao.analytics.user.UserAnalyticsServices
import br.com.telvidor.medprescricao.user.data.User

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The Firebase handle is the only field, so one instance can serve all twelve interfaces. If two
 * interfaces declare the same signature, a single override here satisfies both.
 */
class FirebaseAnalyticsServices(private val firebase: FirebaseAnalytics) : UserAnalyticsServices,
        TutorialAnalyticsServices,
        SubscriptionAnalyticsServices,
        FreeTastingAnalyticsServices,
        LoginAnalyticsServices,
        StudentsOfferIntentionAnalyticsServices,
        MedicinePriceAnalyticsServices,
        ContentAnalyticsServices,
        PortalNewsFeedAnalyticsServices,
        IuguCheckoutAnalyticsServices,
        BenefitsCarouselAnalyticsServices,
        RegistrationAnalyticsServices {

    //OfferIntention
    override fun onViewShow() {
        // The event names and parameter keys are the strings Firebase reports on. Renaming one
        // starts a separate series in reports instead of continuing the old one.
        firebase.logEvent("view_popup_offerintention", null)
    }

    override fun onDismissButtonClick() {
        firebase.logEvent("click_dismiss_popup_offerintention", null)
    }

    override fun onDismissSwipe() {
        // Uses the same event name as onDismissButtonClick, so a swipe and a button dismissal are
        // counted together.
        firebase.logEvent("click_dismiss_popup_offerintention", null)
    }

    override fun onActionButtonClick() {
        firebase.logEvent("click_submit_popup_offerintention", null)
    }

    //Tutorial
    override fun onTutorialFirstView() {
        firebase.logEvent("view_wizard_first", null)
    }

    override fun onTutorialSecondView() {
        firebase.logEvent("view_wizard_second", null)
    }

    override fun onTutorialThirdView() {
        firebase.logEvent("view_wizard_third", null)
    }

    override fun onTutorialFourthView() {
        firebase.logEvent("view_wizard_fourth", null)
    }

    override fun onDismissTutorialClick() {
        firebase.logEvent("click_dismiss_wizard", null)
    }

    //Login
    override fun onLoginScreenView() {
        firebase.logEvent("view_login", null)
    }

    override fun onWrongCredentialsView() {
        firebase.logEvent("view_wrong_credentials", null)
    }

    override fun onLoginButtonClick() {
        firebase.logEvent("click_login", null)
    }

    override fun onLoginSuccess() {
        // This name equals the value of FirebaseAnalytics.Event.LOGIN, so Firebase treats it as
        // its standard login event rather than a custom one.
        firebase.logEvent("login", null)
    }

    override fun onForgotPasswordButtonClick() {
        firebase.logEvent("click_forgot_password", null)
    }

    override fun onSupportButtonClick() {
        firebase.logEvent("click_support", null)
    }

    override fun onPasswordRecoverButtonClick() {
        firebase.logEvent("click_password_recover", null)
    }

    override fun onFacebookLoginButtonClick() {
        firebase.logEvent("click_facebook_login", null)
    }

    override fun onKeepConnectedButtonClick() {
        firebase.logEvent("click_keep_connected", null)
    }

    override fun onKeepConnectedScreenView() {
        firebase.logEvent("view_keep_connected", null)
    }

    override fun onOtherAccountButtonClick() {
        firebase.logEvent("click_other_account", null)
    }

    override fun onCantConnectButtonClick() {
        firebase.logEvent("click_cant_connect", null)
    }

    //User Properties
    override fun setUserIdOnLogin(userId: Int) {
        // Firebase attaches this id to later events until onLogout passes null. For example, 42 is
        // sent as the text "42".
        firebase.setUserId(userId.toString())
    }

    override fun setUserType(userType: Int) {
        // Only codes 1 and 2 write a value. Any other code, such as 0 or 3, sets nothing, so the
        // status from an earlier call stays in place.
        when (userType) {
            1 -> firebase.setUserProperty("user_subscription_status", "Assinante")
            2 -> firebase.setUserProperty("user_subscription_status", "Nao Assinante")
        }
    }

    fun handleFirebaseUserProperties(user: User) {
        // These writes are independent, so their order does not matter. Most of them send null
        // when the user lacks a value, and a null property value clears that property in Firebase.
        // This removes a previous user's data, except for the subscription status, which
        // setUserType leaves unchanged for unknown codes.
        handleSpecialtyId(user)
        handleFormationDegree(user)
        setUserType(user.userTypeId)
        setUserFormationYear(user.formationYear)
        setUserFormationYearDiff(user.formationYearDiff)
    }

    private fun handleFormationDegree(user: User) {
        // The degree property only ever takes one of two values, chosen by the isStudent flag.
        if (user.isStudent) {
            setUserFormationDegree("estudante")
        } else {
            setUserFormationDegree("profissional")
        }
    }

    private fun handleSpecialtyId(user: User) {
        // A null specialty becomes a null text through the safe call, which clears the property. A
        // present value is sent as text, so a specialty of 12 is sent as "12".
        if (!TextUtils.isEmpty(user.specialtyId?.toString())) {
            setUserSpecialtyId(user.specialtyId.toString())
        } else {
            setUserSpecialtyId(null)
        }
    }

    private fun setUserSpecialtyId(specialtyId: String?) {
        firebase.setUserProperty("user_specialty_id", specialtyId)
    }

    private fun setUserFormationDegree(formationDegree: String?) {
        firebase.setUserProperty("user_formation_degree", formationDegree)
    }

    private fun setUserFormationYear(userFormationYear: String?) {
        firebase.setUserProperty("user_formation_year", userFormationYear)
    }

    private fun setUserFormationYearDiff(graduationYearDiff: Int?) {
        // A null diff clears the property. A diff of 5 is stored as "5", because user properties
        // take text values.
        firebase.setUserProperty("user_formation_year_diff", graduationYearDiff?.toString())
    }

    override fun onLogout() {
        // Only the user id is cleared. Properties written by handleFirebaseUserProperties stay set
        // until they are overwritten.
        firebase.setUserId(null)
    }

    //SubscriptionAnalyticsServices
    override fun onViewPlans(flowMoment: String) {
        // flow_moment records where in the app the plans screen was reached. It is passed through
        // as given.
        val eventParam = Bundle()
        eventParam.putString("flow_moment", flowMoment)
        firebase.logEvent("view_plans", eventParam)
    }

    override fun onChoosePlan(flowMoment: String, planOption: String) {
        val eventParam = Bundle()
        eventParam.putString("flow_moment", flowMoment)
        eventParam.putString("plan_option", planOption)
        firebase.logEvent("click_choose_plan", eventParam)
    }

    /**
     * This event and onSubscriptionValidated send the same three parameters and differ only in
     * event name, so the two can be compared for the same flow_moment and plan_option.
     */
    override fun onSubscriptionSuccess(flowMoment: String, planOption: String, contentId: Int) {
        val eventParam = Bundle()
        eventParam.putString("flow_moment", flowMoment)
        eventParam.putInt("content_id", contentId)
        eventParam.putString("plan_option", planOption)
        firebase.logEvent("subscription_success", eventParam)
    }

    override fun onNotFinishSubscription() {
    }

    override fun onSubscriptionValidated(flowMoment: String, planOption: String, contentId: Int) {
        val eventParam = Bundle()
        eventParam.putString("flow_moment", flowMoment)
        eventParam.putInt("content_id", contentId)
        eventParam.putString("plan_option", planOption)
        firebase.logEvent("subscription_validated", eventParam)
    }

    //FreeTasting

    override fun onHomeBannerClick() {
        firebase.logEvent("click_freetasting_home_banner", null)
    }

    /**
     * Only the content-banner click carries a content_id. The home-banner events send no
     * parameters.
     */
    override fun onContentBannerClick(contentId: Int) {
        val eventParam = Bundle()
        eventParam.putInt("content_id", contentId)
        firebase.logEvent("click_freetasting_content_banner", eventParam)
    }

    override fun onViewHomeBanner() {
        firebase.logEvent("view_freetasting_home_banner", null)
    }

    override fun onViewContentBanner() {
        firebase.logEvent("view_freetasting_content_banner", null)
    }

    //MedicinePriceAnalytics

    override fun onClick(contentId: Int) {
        val eventParam = Bundle()
        eventParam.putInt("content_id", contentId)
        firebase.logEvent("click_drug_price", eventParam)
    }

    /**
     * onView is overloaded. This no-argument form logs the drug-price view, while the two-argument
     * form logs view_content with an id and a type.
     */
    override fun onView() {
        firebase.logEvent("view_drug_price", null)
    }

    override fun onView(id: Int, type: String) {
        val eventParam = Bundle()
        eventParam.putInt("content_id", id)
        eventParam.putString("content_type", type)
        firebase.logEvent("view_content", eventParam)
    }

    override fun onContentItemClick(id: Int, type: String) {
        val eventParam = Bundle()
        eventParam.putInt("content_id", id)
        eventParam.putString("content_type", type)
        firebase.logEvent("click_content", eventParam)
    }

    /**
     * The checkout methods send only an event name. None of the card, expiry, CVV, CPF or coupon
     * values typed by the user is passed to Firebase from here.
     */
    override fun onViewNativeCheckout() {
        firebase.logEvent("view_native_checkout", null)
    }

    override fun onClickInsertCardNumbers() {
        firebase.logEvent("click_insert_card_numbers", null)
    }

    override fun onClickInsertExpirationDate() {
        firebase.logEvent("click_insert_expiration_date", null)
    }

    override fun onClickInsertCardName() {
        firebase.logEvent("click_insert_card_name", null)
    }

    override fun onClickInsertCardCvv() {
        firebase.logEvent("click_insert_card_cvv", null)
    }

    override fun onClickInsertCpf() {
        firebase.logEvent("click_insert_cpf", null)
    }

    override fun onClickInsertCoupon() {
        firebase.logEvent("click_insert_coupon", null)
    }

    override fun onClickChangePlan() {
        firebase.logEvent("click_change_plan", null)
    }

    override fun onClickConfirmPayment() {
        firebase.logEvent("click_confirm_payment", null)
    }

    /**
     * The news id is stored under the key news_feed_card_content_key, not news_feed_card_id.
     * Reports must query that exact key.
     */
    override fun onNewsFeedItemClick(newsFeedCardNewsId: Int, newsFeedCardName: String, newsFeedCardPosition: Int) {
        val eventParam = Bundle()
        eventParam.putInt("news_feed_card_content_key", newsFeedCardNewsId)
        eventParam.putString("news_feed_card_name", newsFeedCardName)
        eventParam.putInt("news_feed_card_position", newsFeedCardPosition)
        firebase.logEvent("click_card_news_feed_carousel", eventParam)
    }

    override fun onBenefitsCarouselView() {
        firebase.logEvent("view_carousel_banners", null)
    }

    /**
     * The position is sent exactly as the caller gives it. Whether it counts from 0 or 1 depends
     * on the carousel that calls this method.
     */
    override fun onBenefitsCarouselItemClick(position: Int) {
        val eventParam = Bundle()
        eventParam.putInt("banner_position", position)
        firebase.logEvent("click_carousel_banner", eventParam)
    }

    override fun onStartRegistration() {
        firebase.logEvent("iniciou_cadastro", null)
    }

    /**
     * iniciou_cadastro here and completou_cadastro below mark the start and end of registration.
     * Only the end event carries user data.
     */
    override fun onFinishRegistration(userId: Int, userEmail: String?) {
        val eventParam = Bundle()
        eventParam.putInt("user_id", userId)
        // user_id is always included, but user_email is added only when the email is non-null.
        // Events with no email have no user_email key at all.
        userEmail?.let {
            eventParam.putString("user_email", it)
        }
        firebase.logEvent("completou_cadastro", eventParam)
    }
}
