/*
 * Shows a subscription paywall. After the Google Play billing client first reports a connection
 * status, it asks the view model to load the paywall, then renders the background, titles, plan
 * list and benefits from the result. A plan tap goes either to the Google Play purchase flow or to
 * an IUGU checkout, chosen by the plan's gateway and, for IUGU, by a remote config flag. Purchase
 * events from the billing client go to the view model, and the subscription state it emits drives
 * a progress overlay and fullscreen result dialogs. The flow moment, origin and content id travel
 * through the intent and the saved state and are attached to analytics and checkout calls.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.subscription.SubscriptionAnalyticsServices
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.google.AnalyticsService
import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.subscription.iuguAnual.SubscriptionWebViewActivity
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.user.domain.UserMapper
import br.com.telvidor.medprescricao.v7.data.base.FeatureFlagResponseModel
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallPresentationInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallSupportedBackground
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.platform.billing.GooglePlayBillingClient
import br.com.telvidor.medprescricao.v7.platform.billing.GooglePlayBillingResponseCodeModel
import br.com.telvidor.medprescricao.v7.presentation.common.FullscreenMessageDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCreditCardPaymentActivity
import br.com.telvidor.snowplow.client.wrapper.entity.ScreenEntity
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepValue
import com.android.billingclient.api.Purchase
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class PaywallActivity : AppCompatActivity() {

    companion object {
        /**
         * These extra keys are used both in the launch bundle and in onSaveInstanceState, so
         * extractParams reads the same names from either source.
         */
        const val CAME_FROM = "br.com.telvidor.medprescricao.v7.presentation.ui.subscription.CAME_FROM"
        const val APP_FLOW_MOMENT = "br.com.telvidor.medprescricao.v7.presentation.ui.subscription.APP_FLOW_MOMENT"
        const val CONTENT_ID = "br.com.telvidor.medprescricao.v7.presentation.ui.subscription.CONTENT_ID"

        /**
         * Builds the launch bundle that extractParams expects. cameFrom is stored only when
         * non-null, while contentId is always stored, as -1 when the caller gives none. Starting
         * this screen without a flow moment sends the user home.
         */
        fun openActivity(currentActivity: Activity, flowMoment: String, cameFrom: String? = null, contentId: Int = -1) {
            val params = Bundle()

            cameFrom?.let { params.putString(CAME_FROM, cameFrom) }
            params.putString(APP_FLOW_MOMENT, flowMoment)
            params.putInt(CONTENT_ID, contentId)

            Navigator.goToActivity(currentActivity, PaywallActivity::class.java, params)
        }
    }

    /**
     * Assigned once in extractParams. onCreate registers observers only after that assignment
     * succeeds.
     */
    private lateinit var flowMoment: String
    /**
     * Origin label passed to the analytics click calls and to the close event; it may stay null.
     */
    private var cameFrom: String? = null
    private var contentId: Int = -1
    /**
     * IUGU offer id, filled from offerIdState and passed to the native card checkout.
     */
    private var offerId: Int = -1

    /**
     * Set to true just before a Google Play purchase flow is launched from this screen, and reset
     * after every purchase event. Its value is passed as logSubscribeSuccess, so purchase
     * events that arrive while it is false are marked as not started by this screen.
     */
    private val waitingSubscriptionResponse = AtomicBoolean(false)

    private val viewModel: SubscriptionViewModel by viewModel()
    private val subscriptionAnalyticsServices: SubscriptionAnalyticsServices by inject()
    private val googleAnalytics: AnalyticsService by inject()

    /**
     * Acts as a lifecycle observer of this activity, exposes connection and purchase events, and
     * launches the purchase flow.
     */
    private val googlePlayBillingClient: GooglePlayBillingClient by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_paywall)

        try {
            // The user entity is registered with the tracker before any screen or subscribe event
            // is sent from this screen.
            val userEntity = UserMapper.mapToUserEntity(viewModel.user)
            userEntity.let {
                WhitebookApp.clientTrackerWrapper.addUserEntity(it)
            }

            // extractParams throws IllegalArgumentException when no flow moment is found. The
            // catch below logs it and sends the user home instead of showing a paywall without
            // one.
            extractParams(savedInstanceState)
            onCreateAfterExtractParams()
        } catch (e: IllegalArgumentException) {
            logTimber().e("Error while creating class: ${e.message}")
            goToHomeCleaningBackstack()
        }
    }

    // Back is ignored while the progress overlay is shown
    override fun onBackPressed() = when {
        // A visible overlay means loading or activation is under way, and returning Unit consumes
        // the press.
        findViewById<View>(R.id.indeterminate_progress_layout).visibility == View.VISIBLE -> Unit
        else -> goToHomeCleaningBackstack()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Calls the default back handling directly, so up navigation neither checks the overlay
        // nor goes through goToHomeCleaningBackstack.
        super.onBackPressed()
        return true
    }

    private fun extractParams(savedInstanceState: Bundle?) {
        // For each key, saved state wins over the intent, so a recreated activity keeps the values
        // it saved.
        cameFrom = savedInstanceState?.getString(CAME_FROM) ?: intent?.extras?.getString(CAME_FROM)

        val flowMomentParam = savedInstanceState?.getString(APP_FLOW_MOMENT) ?: intent?.extras?.getString(APP_FLOW_MOMENT)

        if (flowMomentParam == null) {
            throw IllegalArgumentException(
                "FLOW_MOMENT argument not found! Are you using 'openActivity' method to start this activity?"
            )
        }

        flowMoment = flowMomentParam

        // Unlike the two string keys, this line picks one bundle first: the saved state if
        // present, else the extras. Bundle.getInt returns 0 for a missing key, so the result is -1
        // only when both bundles are null or the stored value is -1.
        contentId = (savedInstanceState ?: intent?.extras)?.getInt(CONTENT_ID) ?: -1
    }

    private fun onCreateAfterExtractParams() {
        // Sent on every onCreate that gets past extractParams, recreation included.
        subscriptionAnalyticsServices.onViewPlans(flowMoment)

        findViewById<TextView>(R.id.textview_paywall_bottom_action).setOnClickListener {
            goToHomeCleaningBackstack()
        }

        findViewById<ImageView>(R.id.imageview_paywall_close).setOnClickListener {
            goToHomeCleaningBackstack()
        }

        findViewById<ImageView>(R.id.imageview_paywall_back).setOnClickListener {
            goToHomeCleaningBackstack()
        }

        // These LiveData observers are bound to this activity's lifecycle, so they receive values
        // only while it is at least started.
        viewModel.screenIdState.observe(this, Observer { screenId ->
            handleScreenId(screenId)
        })

        viewModel.offerIdState.observe(this, Observer { offerId ->
            handleOfferIdState(offerId)
        })

        viewModel.plansViewState.observe(this, Observer { plansViewState ->
            handlePlansViewState(plansViewState)
        })

        viewModel.subscriptionEventState.observe(this, Observer { subscriptionViewState ->
            handleSubscriptionViewState(subscriptionViewState)
        })

        googlePlayBillingClient.purchaseUpdateEvent.observe(this, Observer { purchaseResult ->
            handleGooglePlayPurchaseEvent(purchaseResult)
        })

        setUpInAppBilling()
    }

    private fun setUpInAppBilling() {
        // Registers the billing client for this activity's lifecycle callbacks.
        lifecycle.addObserver(googlePlayBillingClient)

        // The paywall is loaded once, on the first billing connection status
        googlePlayBillingClient.connectionStatusEvent.observe(this, Observer { statusCode ->
            logTimber().d("GooglePlayBilling status: $statusCode")
            // Runs for whatever status code arrives; the code is only logged.
            viewModel.loadPaywall()
            // Removes every observer this activity holds on that event, so later status emissions
            // do not reload the paywall.
            googlePlayBillingClient.connectionStatusEvent.removeObservers(this)
        })
    }

    private fun handleScreenId(screenId: Int?) {
        // Only 51, 52 and 53 pass through. Any other value, null included (whose string is
        // "null"), is reported as "40": 52 sends "52" and 7 sends "40".
        var screen = "40"

        when (screenId.toString()) {
            "51" -> screen = screenId.toString()
            "52" -> screen = screenId.toString()
            "53" -> screen = screenId.toString()
        }

        sendSnowplowScreenViewEvent(screen)
    }

    private fun sendSnowplowScreenViewEvent(screenId: String) {
        WhitebookApp.clientTrackerWrapper.run {
            // The screen entity is added before the screen view event is sent, and a loading-start
            // subscribe step follows.
            addScreenEntity(ScreenEntity(screenId).apply {
                this.name = "paywall_activity"
            })

            sendScreenViewEvent("paywall_activity")

            sendSubscribeEvent(SubscribeStepNamePropValue.SUBSCRIBE_LOADING, SubscribeStepNumPropValue.LOADING_START)
        }
    }

    private fun handlePlansViewState(plansViewState: ViewState<PaywallUIModel, PaywallViewError>) {
        when (plansViewState) {
            is ViewState.Loading -> {
                // While this overlay is visible, onBackPressed ignores presses.
                findViewById<View>(R.id.indeterminate_progress_layout).setVisible()
            }

            is ViewState.Success -> {
                findViewById<View>(R.id.indeterminate_progress_layout).setGone()
                val uiModel = plansViewState.data
                populatePaywallInfo(uiModel.paywallProperties)
                // Paywall properties are applied before the plans, and populatePlans also fills
                // the benefits.
                populatePlans(uiModel.paywallItems)
            }
            is ViewState.Empty -> {
                // Empty and Error both send the same loading-error step and offer a retry that
                // calls loadPaywall again.
                WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
                    SubscribeStepNamePropValue.SUBSCRIBE_LOADING_ERROR,
                    SubscribeStepNumPropValue.LOADING_RESULT
                )
                logTimber().e("Subscription plans is empty!")
                showErrorDialog(getString(R.string.paywall_load_plans_error)) {
                    viewModel.loadPaywall()
                }
            }
            is ViewState.Error -> {
                val error = plansViewState.error
                val errorMessage = when {
                    // Only a connection error gets the internet message. A null error or any other
                    // error gets the generic load message.
                    error?.isConnectionError == true -> getString(R.string.internet_error)
                    else -> getString(R.string.paywall_load_plans_error)
                }

                WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
                    SubscribeStepNamePropValue.SUBSCRIBE_LOADING_ERROR,
                    SubscribeStepNumPropValue.LOADING_RESULT
                )
                logTimber().e("Subscription plans error: ${error?.message}")
                showErrorDialog(errorMessage) {
                    viewModel.loadPaywall()
                }
            }
        }
    }

    private fun populatePaywallInfo(paywallPresentationInfoModel: PaywallPresentationInfoModel) {
        // Three backgrounds have their own drawable; DEFAULT and any other value get the default
        // drawable.
        val backgroundDrawable = when (paywallPresentationInfoModel.background) {
            PaywallSupportedBackground.STUDENT -> R.drawable.background_paywall_student
            PaywallSupportedBackground.GRADUATED -> R.drawable.background_paywall_graduated
            PaywallSupportedBackground.EXPERIENCED_DOCTOR -> R.drawable.background_paywall_experienced_doctor
            else -> R.drawable.background_paywall_default
        }

        // Only DEFAULT gets the default title, the close button and the bottom action. Every other
        // value gets the custom title and a back button instead.
        if (paywallPresentationInfoModel.background == PaywallSupportedBackground.DEFAULT) {
            findViewById<TextView>(R.id.textview_paywall_title).run {
                text = getString(R.string.paywall_default_title)
            }

            findViewById<ImageView>(R.id.imageview_paywall_back).setGone()
            findViewById<ImageView>(R.id.imageview_paywall_close).setVisible()
            findViewById<TextView>(R.id.textview_paywall_bottom_action).setVisible()

            findViewById<TextView>(R.id.textview_paywall_subtitle).run {
                // The text color is set only in this branch; the other branch changes only the
                // typeface.
                setTextColor(ContextCompat.getColor(this@PaywallActivity, R.color.wb_grey_2))
                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            }
        } else {
            findViewById<TextView>(R.id.textview_paywall_title).run {
                text = getString(R.string.paywall_custom_title)
            }

            findViewById<ImageView>(R.id.imageview_paywall_back).setVisible()
            findViewById<ImageView>(R.id.imageview_paywall_close).setGone()
            findViewById<TextView>(R.id.textview_paywall_bottom_action).setGone()

            findViewById<TextView>(R.id.textview_paywall_subtitle).run {
                typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
            }
        }

        findViewById<TextView>(R.id.textview_paywall_subtitle).run {
            // Turns each two-character backslash-n sequence into a real line break, so a subtitle
            // received as A\nB with a literal backslash shows on two lines.
            text = paywallPresentationInfoModel.subtitle.replace("\\n", "\n")
        }

        findViewById<ImageView>(R.id.imageview_paywall_background).run {
            setImageResource(backgroundDrawable)
        }
    }

    private fun populatePlans(plansView: List<PaywallItemView>) {
        // Keeps the plans of FEATURED_PLAN and SECONDARY_PLAN items in list order. Other items,
        // and plan items whose plan is null, are dropped.
        val plans = plansView.mapNotNull { itemView ->
            when (itemView.layoutId) {
                PaywallLayoutId.FEATURED_PLAN, PaywallLayoutId.SECONDARY_PLAN -> {
                    itemView.plan
                }

                else -> null
            }
        }

        val subscriptionAdapter = SubscriptionPlansAdapter(
            plans = ArrayList(plans),
            listener = object : SubscriptionPlansAdapter.SubscriptionPlansAdapterListener {
                override fun onPlanClick(plan: PlanModel) {
                    // Routes by gateway: GOOGLE_PLAY starts the in-app purchase and IUGU the card
                    // checkout, while any other gateway is only logged.
                    when (plan.gateway) {
                        PlanGatewayModel.GOOGLE_PLAY -> subscribeGooglePlay(plan)
                        PlanGatewayModel.IUGU -> subscribeIugu(plan)
                        else -> logTimber().e("User click on plan that is not IUGU or GooglePlay")
                    }
                }
            })

        findViewById<RecyclerView>(R.id.recyclerview_paywall_plans).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@PaywallActivity)
            adapter = subscriptionAdapter
        }

        // first expects at least one BENEFITS item and throws NoSuchElementException when there is
        // none. Benefits are shown only when that item's list is non-null.
        plansView.first { paywallItemView ->
            paywallItemView.layoutId == PaywallLayoutId.BENEFITS
        }.benefits?.let { benefits ->
            populateBenefits(benefits)
        }
    }

    private fun populateBenefits(benefits: List<BenefitModel>) {
        val benefitsAdapter = SubscriptionBenefitAdapter(
            benefits = ArrayList(benefits)
        )

        findViewById<RecyclerView>(R.id.recyclerview_paywall_benefits).run {
            setHasFixedSize(true)
            adapter = benefitsAdapter
        }
    }

    private fun handleOfferIdState(offerId: Int?) {
        // A null offer id is stored as -1, the field's initial value.
        this.offerId = offerId ?: -1
    }

    private fun handleGooglePlayPurchaseEvent(purchaseResult: ResultWrapper<List<Purchase>, GooglePlayBillingResponseCodeModel>) {
        when {
            purchaseResult.success != null -> {
                // Only the last purchase in the list is passed on. The flag is read here, before
                // the reset below, so it still holds the value set at launch.
                purchaseResult.success?.last()?.let {
                    viewModel.onSubscriptionPurchaseSuccess(
                        purchase = it,
                        flowMoment = flowMoment,
                        contentId = contentId,
                        logSubscribeSuccess = waitingSubscriptionResponse.get()
                    )
                }
            }

            // Reached only when success is null. A user cancel matches neither branch, so no error
            // is shown and the paywall stays as it is.
            purchaseResult.error != GooglePlayBillingResponseCodeModel.USER_CANCELED ->
                viewModel.onSubscriptionPurchaseError()
        }

        // Reset after every purchase event, including a user cancel. A later event with no new
        // launch is then reported with logSubscribeSuccess = false.
        setBillingSemaphore(false)
    }

    private fun handleSubscriptionViewState(viewState: SubscriptionViewState) {
        when (viewState) {
            is SubscriptionViewState.SubscriptionActivated -> {
                handleSubscriptionActivatedViewState(viewState)
            }

            is SubscriptionViewState.ActivatingSubscription -> {
                handleActivatingSubscriptionViewState()
            }

            is SubscriptionViewState.ThrowableError -> {
                // No retry action is given here, so the dialog's try-again button only dismisses
                // it.
                showErrorDialog(viewState.throwable.message)
            }
        }
    }

    private fun subscribeGooglePlay(plan: PlanModel) {
        // Sent before the SKU lookup, so the click is tracked even when no SKU matches.
        viewModel.sendMonthlyPlanAnalyticsClick(flowMoment, cameFrom)

        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            buttonName = ButtonClickPropValue.SUBSCRIBE_BUTTON.value,
            buttonLocation = "paywall_activity",
            additionalProperties = plan.id.toString()
        )

        // Paired with the decrement in handleSubscriptionActivatedViewState, so tests wait until
        // the activation result is shown.
        EspressoIdlingResource.increment()

        // The view model's map is keyed by store id. A plan whose store id is absent launches
        // nothing and is only logged.
        val skuDetails = viewModel.googlePlayPlansMap[plan.storeId]

        if (skuDetails != null) {
            // Set before launching, so the purchase event that follows is passed with
            // logSubscribeSuccess true.
            setBillingSemaphore(true)
            googlePlayBillingClient.launchBillingFlow(this, skuDetails)
        } else {
            logTimber().e(Throwable("Invalid sku id: ${plan.storeId} - Plans list: ${viewModel.googlePlayPlansMap}"))
        }
    }

    // Marks whether a purchase response is expected from the billing flow launched here
    private fun setBillingSemaphore(value: Boolean) {
        val logMessage = when {
            value -> "Allowing responses from GooglePlay billing client"
            else -> "Locking responses from GooglePlay billing client"
        }

        logTimber().i(logMessage)

        waitingSubscriptionResponse.set(value)
    }

    private fun subscribeIugu(plan: PlanModel) {
        viewModel.sendAnnuallyPlanAnalyticsClick(flowMoment, cameFrom)

        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            buttonName = ButtonClickPropValue.SUBSCRIBE_BUTTON.value,
            buttonLocation = "paywall_activity",
            additionalProperties = plan.id.toString()
        )

        // IUGU plans are tracked as the annual choice, matching the ANNUALLY step value sent
        // below.
        subscriptionAnalyticsServices.onChoosePlan(flowMoment, "annually")

        WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
            SubscribeStepNamePropValue.PLAN_CHOICE,
            SubscribeStepNumPropValue.SUBSCRIBE_START,
            SubscribeStepValue.ANNUALLY.value
        )

        // The remote flag selects the native card checkout, and the return keeps the web checkout
        // from opening as well.
        if (isIUGUNativeCheckoutEnabled()) {
            IUGUCreditCardPaymentActivity.openActivityAsCheckout(
                origin = this,
                offerId = offerId,
                graduationOption = flowMoment,
                contentId = contentId,
                plan = plan
            )

            return
        }

        // When the flag is off, a web checkout page opens with the content id and the flow moment.
        SubscriptionWebViewActivity.openActivity(
            this,
            "https://checkout.example/forma-pagamento.php?plano=anual_part&mtd_pg=cartao",
            contentId,
            flowMoment
        )
    }

    /**
     * A missing flag object or a null enabled value counts as disabled.
     */
    private fun isIUGUNativeCheckoutEnabled(): Boolean =
        RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<*>>().getObject(
            "native_iugu_checkout_android",
            FeatureFlagResponseModel::class.java
        )?.enabled ?: false

    private fun handleActivatingSubscriptionViewState() {
        // Shows the overlay with an activating message, which also makes onBackPressed ignore
        // presses until a result hides it.
        findViewById<TextView>(R.id.indeterminate_progress_message).run {
            text = getString(R.string.ativando_assinatura)
        }

        findViewById<View>(R.id.indeterminate_progress_layout).setVisible()
    }

    private fun showErrorDialog(errorMessage: String?, tryAgainAction: (() -> Unit)? = null) {
        // Hides the overlay first, so it does not stay on screen after a Loading or activating
        // state ends in an error.
        findViewById<View>(R.id.indeterminate_progress_layout).setGone()

        FullscreenMessageDialogFragment.newErrorMessage(
            title = getString(R.string.ops),
            subtitle = errorMessage ?: getString(R.string.unexpected_error),
            textAction = getString(R.string.go_to_home),
            textButton = getString(R.string.try_again)
        )
            .onMessageTextActionClick {
                it.dismiss()
                goToHomeCleaningBackstack()
            }.onMessageButtonActionClick {
                // The button dismisses the dialog and runs the retry action when one is given, so
                // a failed retry shows a single new message.
                it.dismiss()
                tryAgainAction?.invoke()
            }.show(supportFragmentManager, "SubscriptionError")
    }

    private fun handleSubscriptionActivatedViewState(viewState: SubscriptionViewState.SubscriptionActivated) {
        findViewById<View>(R.id.indeterminate_progress_layout).setGone()

        // Status 1 shows the success message and 2 the expired message. Any other value, such as 0
        // or 3, shows the not-found message.
        when (viewState.subscriptionStatus) {
            1 -> {
                showSubscriptionSuccessMessage()
            }

            2 -> {
                showSubscriptionExpiredMessage()
            }

            else -> {
                showSubscriptionNotFoundMessage()
            }
        }

        // Releases the idling resource taken in subscribeGooglePlay.
        EspressoIdlingResource.decrement()
    }

    private fun showSubscriptionSuccessMessage() {
        // Both actions of the success dialog lead home and clear the task.
        FullscreenMessageDialogFragment.newSuccessMessage(
            title = getString(R.string.congratulations),
            subtitle = getString(R.string.subscription_activated),
            textAction = getString(R.string.go_to_home),
            textButton = getString(R.string.action_ok)
        )
            .onMessageTextActionClick {
                goToHomeCleaningBackstack()
            }.onMessageButtonActionClick {
                goToHomeCleaningBackstack()
            }.show(supportFragmentManager, "SubscriptionSuccess")
    }

    private fun showSubscriptionExpiredMessage() {
        // Unlike the success dialog, try again here dismisses the dialog and reloads the paywall,
        // so the user can pick a plan again.
        FullscreenMessageDialogFragment.newErrorMessage(
            title = getString(R.string.ops),
            subtitle = getString(R.string.conta_assinatura_expirada),
            textAction = getString(R.string.go_to_home),
            textButton = getString(R.string.try_again)
        )
            .onMessageTextActionClick {
                goToHomeCleaningBackstack()
            }.onMessageButtonActionClick {
                it.dismiss()
                viewModel.loadPaywall()
            }.show(supportFragmentManager, "SubscriptionExpired")
    }

    private fun showSubscriptionNotFoundMessage() {
        FullscreenMessageDialogFragment.newErrorMessage(
            title = getString(R.string.ops),
            subtitle = getString(R.string.conta_assinatura_nao_encontrada),
            textAction = getString(R.string.go_to_home),
            textButton = getString(R.string.try_again)
        )
            .onMessageTextActionClick {
                goToHomeCleaningBackstack()
            }.onMessageButtonActionClick {
                it.dismiss()
                viewModel.loadPaywall()
            }.show(supportFragmentManager, "SubscriptionNotFound")
    }

    private fun goToHomeCleaningBackstack() {
        // Logs the close event with the origin on every exit through this method. That covers the
        // close and back buttons, the bottom action, back presses and the dialog actions.
        googleAnalytics.event(cameFrom, "telaDeAssinatura", "fechou")
        Intent(this, HomeActivity::class.java).run {
            // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Home starts
            // alone and back from it cannot return here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            startActivity(this)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        cameFrom?.let { outState.putString(CAME_FROM, it) }
        // Values are stored under the launch keys, so extractParams prefers them after recreation.
        // offerId is not saved; it is set only from offerIdState.
        outState.putString(APP_FLOW_MOMENT, flowMoment)
        outState.putInt(CONTENT_ID, contentId)
    }
}
