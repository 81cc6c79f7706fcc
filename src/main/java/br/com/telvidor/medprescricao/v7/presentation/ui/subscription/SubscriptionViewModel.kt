/*
 * Drives a subscription paywall and the purchase that follows it. loadPaywall fetches a paywall
 * style and then calls loadPlans, which queries Google Play SKU details on the IO dispatcher. It
 * hands the resulting plans and the style's offer id to GetPlansUseCase and posts Loading, then
 * Success or Error, to plansViewState. After a purchase, onSubscriptionPurchaseSuccess records
 * analytics and calls acknowledgePurchase; only a successful acknowledgement leads on to
 * processInAppSubscriptionReceipt, whose outcome goes to subscriptionEventState. The click and
 * result methods only send events to Google Analytics, Firebase, Facebook, the subscription
 * analytics service and the app-wide client tracker.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.subscription.SubscriptionAnalyticsServices
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.facebook.FacebookEventsWrapper
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.google.AnalyticsService
import br.com.telvidor.medprescricao.commom.data.SingleLiveEvent
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.network.domain.NetworkStatusManager
import br.com.telvidor.medprescricao.subscription.data.SubscriptionPurchase
import br.com.telvidor.medprescricao.subscription.domain.ProcessInAppSubscriptionReceipt
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.data.subscription.response.PlanStoreResponseModel
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallPlansModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPaywallStyleUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPlansUseCase
import br.com.telvidor.medprescricao.v7.platform.billing.GooglePlayBillingClient
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepValue

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubscriptionViewModel(
    private val processInAppSubscriptionReceipt: ProcessInAppSubscriptionReceipt,
    private val userCredentialsUseCase: UserCredentialsUseCase,
    private val googleAnalytics: AnalyticsService,
    private val networkStatusManager: NetworkStatusManager,
    private val facebookAnalytics: FacebookEventsWrapper,
    private val subscriptionAnalyticsServices: SubscriptionAnalyticsServices,
    private val getPlansUseCase: GetPlansUseCase,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val getPaywallStyleUseCase: GetPaywallStyleUseCase,
    private val googlePlayBillingClient: GooglePlayBillingClient
) : ViewModel() {

    /**
     * Read once at construction with !!, so creating this view model with no stored credentials
     * throws a NullPointerException; analytics and acknowledgement later use this snapshot.
     */
    var user: User = userCredentialsUseCase.userCredentials!!

    /**
     * Replaced by loadGooglePlayPlans only when the SKU query succeeds; a failed query leaves the
     * previous map, which starts empty.
     */
    var googlePlayPlansMap: Map<String, SkuDetails> = emptyMap()

    /**
     * Carries the purchase-flow states posted below: ActivatingSubscription, SubscriptionActivated
     * and ThrowableError.
     */
    private val _subscriptionEventState = SingleLiveEvent<SubscriptionViewState>()

    val subscriptionEventState: SingleLiveEvent<SubscriptionViewState>
        get() = _subscriptionEventState

    /**
     * Moves from Loading to either Success with the built PaywallUIModel or Error with a
     * PaywallViewError.
     */
    private val _plansViewState = MutableLiveData<ViewState<PaywallUIModel, PaywallViewError>>()

    val plansViewState: LiveData<ViewState<PaywallUIModel, PaywallViewError>>
        get() = _plansViewState

    // Screen id of the loaded paywall style; null when no paywall style could be loaded.
    private val _screenIdState = MutableLiveData<Int?>()

    val screenIdState: LiveData<Int?>
        get() = _screenIdState

    /**
     * Set only when plans load successfully, to the offer id used for that load; it is null when
     * the feature flag path skipped the paywall style.
     */
    private val _offerIdState = MutableLiveData<Int?>()

    val offerIdState: LiveData<Int?>
        get() = _offerIdState

    /**
     * Entry point for the screen: the screen id is posted before any plan loading starts, so the
     * view sees the style id, or null on any style error, ahead of the plans result.
     */
    fun loadPaywall() {
        getPaywallStyleUseCase
            .run()
            .unwrap(
                onSuccess = { style ->
                    _screenIdState.postValue(style.id)
                    loadPlans(style.offer)
                },
                onError = { error ->
                    _screenIdState.postValue(null)

                    when (error.errorBody) {
                        // Any other style error stops here without loading plans, posting an error
                        // with false and no error body instead of the connection check and body
                        // used by loadPlans.
                        BaseErrorStatus.FEATURE_FLAG_DISABLED -> {
                            // Feature flag is off: load the plans without a paywall offer.
                            loadPlans(paywallOfferId = null)
                        }
                        else -> _plansViewState.postValue(
                            ViewState.Error(PaywallViewError(false, null))
                        )
                    }
                }
            )
    }

    /**
     * Loading is posted from the calling thread before the coroutine starts, so the view shows
     * progress while the SKU query and use case run.
     */
    private fun loadPlans(paywallOfferId: Int?) {
        _plansViewState.postValue(ViewState.Loading())

        // Work runs on Dispatchers.IO, which is why every LiveData update below uses postValue
        // rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val googlePlayPlans = loadGooglePlayPlans()

            // Logs the count of converted Google Play plans, which is zero when the SKU query
            // failed.
            logTimber().d("[${googlePlayBillingClient.tag}] Loaded ${googlePlayPlans.count()} google play plans")

            // Runs even with an empty Google Play list, so the use case decides what to show when
            // the store query failed.
            getPlansUseCase
                .run(GetPlansUseCase.GetPlansParams(googlePlayPlans, paywallOfferId))
                .unwrap(
                    onSuccess = { paywallPlansModel ->
                        // Build active plans UI model to send to UI
                        val paywallUIModel = loadPaywallItemViewFromActivePlans(paywallPlansModel)

                        logTimber().d("Success load active plans: ${paywallUIModel.paywallItems.size}")

                        // Send paywall presentation info to presentation layer
                        _offerIdState.postValue(paywallOfferId)
                        _plansViewState.postValue(ViewState.Success(data = paywallUIModel))
                    },
                    onError = { error ->
                        logTimber().d("GetPlansUseCase error: ${error.errorBody}")

                        _plansViewState.postValue(
                            ViewState.Error(
                                PaywallViewError(!networkStatusManager.hasConnection(), error.errorBody)
                            )
                        )
                    }
                )
        }
    }

    /**
     * Returns the Google Play plans for the single hard-coded SKU id, each converted through
     * PlanStoreResponseModel.toPlanDomain; on a failed query it returns an empty list instead of
     * throwing.
     */
    private suspend fun loadGooglePlayPlans(): List<PlanModel> {
        val googlePlayPlans = mutableListOf<PlanModel>()

        val planIds = listOf("com.whitebook.android.subscription.2018")

        val skuDetailsResult = googlePlayBillingClient.querySkuDetails(planIds)

        // A null success means the query failed: the warning is logged with the error,
        // googlePlayPlansMap is not touched and the empty list is returned.
        skuDetailsResult.success?.let { planMap ->
            googlePlayPlansMap = planMap
            planMap.values.forEach { skuDetails ->
                googlePlayPlans.add(PlanStoreResponseModel(
                    id = skuDetails.sku,
                    title = skuDetails.title,
                    price = skuDetails.price,
                    introductoryPrice = skuDetails.introductoryPrice
                ).toPlanDomain())
            }
        } ?: logTimber().w("[${googlePlayBillingClient.tag}] Error loading google play plans: ${skuDetailsResult.error}")

        return googlePlayPlans
    }

    /**
     * Orders the items as the first plan in the featured layout, every later plan in the secondary
     * layout, then one divider and one benefits block. For example, three plans give FEATURED,
     * SECONDARY, SECONDARY, DIVIDER, BENEFITS; no plans give only DIVIDER and BENEFITS.
     */
    private fun loadPaywallItemViewFromActivePlans(paywallPlansModel: PaywallPlansModel): PaywallUIModel {
        val paywallItems = mutableListOf<PaywallItemView>()
        var googlePlayPlanCount = 0

        paywallPlansModel.plans.forEachIndexed { index, planModel ->
            if (index == 0) {
                paywallItems.add(
                    PaywallItemView(
                        layoutId = PaywallLayoutId.FEATURED_PLAN,
                        plan = planModel
                    )
                )
            } else {
                paywallItems.add(
                    PaywallItemView(
                        layoutId = PaywallLayoutId.SECONDARY_PLAN,
                        plan = planModel
                    )
                )
            }

            // Counts plans whose gateway is Google Play; when none are found, an error is logged
            // but the list is still returned unchanged.
            if (planModel.gateway == PlanGatewayModel.GOOGLE_PLAY) googlePlayPlanCount++
        }

        if (googlePlayPlanCount == 0) {
            logTimber().e(Throwable("There is no active Google Play plan"))
        }

        paywallItems.add(PaywallItemView(layoutId = PaywallLayoutId.DIVIDER))
        paywallItems.add(
            PaywallItemView(
                layoutId = PaywallLayoutId.BENEFITS,
                benefits = paywallPlansModel.benefits
            )
        )

        return PaywallUIModel(
            paywallProperties = paywallPlansModel.presentationInfo,
            paywallItems = paywallItems
        )
    }

    /**
     * Reports the monthly plan choice to every analytics channel; the email comes from a fresh
     * credentials read with !!, shadowing the user property, and throws if credentials were
     * cleared since construction.
     */
    fun sendMonthlyPlanAnalyticsClick(flowMoment: String, cameFrom: String?) {
        googleAnalytics.event("telaDeAssinatura", "cliqueAssinarMensal2018", user.userId.toString())

        val bundle = Bundle()
        bundle.putString("CLICOU_ASSINAR_MENSAL", "CLICOU_ASSINAR_MENSAL")
        firebaseAnalytics.logEvent("CLICOU_ASSINAR_MENSAL", bundle)

        subscriptionAnalyticsServices.onChoosePlan(flowMoment, "monthly")

        WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
            stepName = SubscribeStepNamePropValue.PLAN_CHOICE,
            stepNum = SubscribeStepNumPropValue.SUBSCRIBE_START,
            stepValue = SubscribeStepValue.MONTHLY.value
        )

        googleAnalytics.event(cameFrom, "telaDeAssinatura", "botaoAssinarMensal")

        val bundleIniciouAssinatura = Bundle()
        val user = userCredentialsUseCase.userCredentials
        bundleIniciouAssinatura.putString("email", user!!.email)
        firebaseAnalytics.logEvent("iniciou_assinatura", bundleIniciouAssinatura)
    }

    /**
     * Called only from onSubscriptionPurchaseSuccess when logSubscribeSuccess is true; a contentId
     * of -1 skips the section event, so for example 42 sends "42" as the action.
     */
    private fun sendMonthlyPlanAnalyticsSuccess(contentId : Int) {
        sendFirebaseAnalyticsSubscriptionSuccess()
        googleAnalytics.event("telaDeAssinatura", "cliqueAssinarMensal2018", "completouAssinatura")

        if (contentId != -1) {
            googleAnalytics.event("completouAssinatura", contentId.toString(), "cliqueNaSecao")
        }

        facebookAnalytics.finishSignature()
    }

    private fun sendFirebaseAnalyticsSubscriptionSuccess() {
        val bundleCompletouAssinatura = Bundle()
        val user = userCredentialsUseCase.userCredentials
        bundleCompletouAssinatura.putString("email", user!!.email)
        firebaseAnalytics.logEvent("completou_assinatura", bundleCompletouAssinatura)
    }

    /**
     * Used only by the receipt validation error path.
     */
    private fun sendMonthlyPlanAnalyticsError() {
        googleAnalytics.event(
            "telaDeAssinatura",
            "cliqueAssinarMensal2018",
            "naoCompletouAssinatura"
        )
    }

    /**
     * When offline, the annual click is also recorded as not completed, but the click and user-id
     * events are still sent in every case.
     */
    fun sendAnnuallyPlanAnalyticsClick(flowMoment: String, cameFrom: String?) {
        googleAnalytics.event(cameFrom, "telaDeAssinatura", "botaoAssinarAnual")

        val bundle = Bundle()
        bundle.putString("CLICOU_ASSINAR_ANUAL", "CLICOU_ASSINAR_ANUAL")
        firebaseAnalytics.logEvent("CLICOU_ASSINAR_ANUAL", bundle)

        subscriptionAnalyticsServices.onChoosePlan(flowMoment, "annually")

        if (!networkStatusManager.hasConnection()) {
            googleAnalytics.event("telaDeAssinatura", "botaoAssinarAnual", "naoCompletouAssinatura")
            subscriptionAnalyticsServices.onNotFinishSubscription()
        }

        googleAnalytics.event("telaDeAssinatura", "cliqueAssinarAnual", user.userId.toString())
    }

    /**
     * Validates the receipt through an Rx stream, subscribed on the io scheduler and observed on
     * the main thread. The destructured first component supplies the status: active posts
     * SubscriptionActivated with 1, otherwise with 2. Any failure records the non-completion and
     * posts the throwable. The analytics plan name is always "monthly".
     */
    fun processInAppSubscriptionReceipt(
        subscriptionPurchase: SubscriptionPurchase,
        flowMoment: String,
        contentId: Int
    ) {
        processInAppSubscriptionReceipt.build(subscriptionPurchase)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (subscriptionStatus) ->
                subscriptionAnalyticsServices.onSubscriptionValidated(flowMoment, "monthly", contentId)

                var subscriptionStatusState = 2

                if (subscriptionStatus.active) {
                    subscriptionStatusState = 1
                }

                _subscriptionEventState.postValue(SubscriptionViewState.SubscriptionActivated(subscriptionStatus = subscriptionStatusState))
            }, { e ->
                sendMonthlyPlanAnalyticsError()
                subscriptionAnalyticsServices.onNotFinishSubscription()
                _subscriptionEventState.postValue(SubscriptionViewState.ThrowableError(e))
            })
    }

    /**
     * The success analytics run only when logSubscribeSuccess is true, so a repeated callback logs
     * an error instead of counting the sale twice. The purchase is acknowledged in both cases.
     */
    fun onSubscriptionPurchaseSuccess(
        purchase: Purchase,
        flowMoment: String,
        contentId: Int,
        logSubscribeSuccess: Boolean
    ) {
        val subscriptionPurchase = SubscriptionPurchase(purchase, false)

        if (logSubscribeSuccess) {
            logTimber().i("Logging subscription_success")
            sendMonthlyPlanAnalyticsSuccess(contentId)
            subscriptionAnalyticsServices.onSubscriptionSuccess(flowMoment, "monthly", contentId)
            WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
                stepName = SubscribeStepNamePropValue.SUBSCRIBE_SUCCESS,
                stepNum = SubscribeStepNumPropValue.SUBSCRIBE_RESULT,
                stepValue = SubscribeStepValue.MONTHLY.value
            )
        } else {
            logTimber().e(Throwable("The subscription_success event has already been dispatched."))
        }

        acknowledgePurchase(subscriptionPurchase, flowMoment, contentId)
    }

    /**
     * Records the failed step with the client tracker and posts a fixed user-facing message as a
     * ThrowableError.
     */
    fun onSubscriptionPurchaseError() {
        WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
            stepName = SubscribeStepNamePropValue.SUBSCRIBE_ERROR,
            stepNum = SubscribeStepNumPropValue.SUBSCRIBE_RESULT,
            stepValue = SubscribeStepValue.MONTHLY.value
        )
        _subscriptionEventState.postValue(
            SubscriptionViewState.ThrowableError(
                Throwable(
                    "Não foi possível realizar sua assinatura.\n" + "Tente novamente ou entre em contato com o suporte"
                )
            )
        )
    }

    /**
     * Posts ActivatingSubscription first, then acknowledges with the purchase token and the user
     * id captured at construction. A non-null success chains into receipt processing; otherwise
     * the failure is recorded, logged with the user id and shown as an error, and the receipt is
     * never processed.
     */
    private fun acknowledgePurchase(
        subscriptionPurchase: SubscriptionPurchase,
        flowMoment: String,
        contentId: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _subscriptionEventState.postValue(SubscriptionViewState.ActivatingSubscription)

            googlePlayBillingClient.acknowledgePurchase(
                subscriptionPurchase.purchase.purchaseToken,
                user.userId.toString()
            ).apply {
                // The result carries either success or error; this branch tests only success, so a
                // null success is treated as failure whatever error holds.
                success?.let {
                    this@launch.logTimber().d("[${googlePlayBillingClient.tag}] Success acknowledge purchase")

                    // After acknowledging the purchase, we can process the receipt
                    processInAppSubscriptionReceipt(
                        subscriptionPurchase,
                        flowMoment,
                        contentId
                    )
                } ?: run {
                    subscriptionAnalyticsServices.onNotFinishSubscription()

                    this@launch.logTimber().e(
                        Throwable(
                            "Error acknolwedgeding purchase: ${error} - userId: ${user.userId}"
                        )
                    )
                    _subscriptionEventState.postValue(
                        SubscriptionViewState.ThrowableError(
                            Throwable("Ocorreu um erro ao validar sua assinatura. Caso o problema persista, entre em contato com o suporte.")
                        )
                    )
                }
            }
        }
    }
}
