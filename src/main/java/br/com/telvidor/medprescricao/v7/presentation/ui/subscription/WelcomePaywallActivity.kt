/*
 * Shows a paywall of subscription plans and benefits, then sends the user to Google Play checkout,
 * to an IUGU checkout screen, or back to home. Start-up needs a "cameFrom" string from saved state
 * or intent extras; without one the screen goes straight home. Two view model streams drive it:
 * plansViewState fills the plan and benefit lists, and subscriptionEventState reports purchase
 * progress and results through full-screen dialogs. Both streams show and hide the same
 * indeterminate_progress_layout overlay, and that overlay also decides whether back is honoured.
 * Each call to goToHomeCleaningBackstack restarts home in a cleared task.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.subscription.SubscriptionAnalyticsServices
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.subscription.SubscriptionViewModel
import br.com.telvidor.medprescricao.presentation.subscription.SubscriptionViewState
import br.com.telvidor.medprescricao.presentation.subscription.iuguAnual.IUGUAnualActivity
import br.com.telvidor.medprescricao.presentation.subscription.model.PaywallItemView
import br.com.telvidor.medprescricao.presentation.subscription.model.PaywallLayoutId
import br.com.telvidor.medprescricao.presentation.subscription.model.PaywallViewError
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.v7.data.base.FeatureFlag
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayDomain
import br.com.telvidor.medprescricao.v7.presentation.common.FullscreenMessageDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCheckoutActivity
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepValue

import kotlinx.android.synthetic.main.activity_welcome_paywall.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class WelcomePaywallActivity : AppCompatActivity() {

    /**
     * Set once by extractParams before any click listener is registered. The subscribe methods
     * pass it to the view model's click analytics, so it is always initialised by the time a plan
     * can be tapped.
     */
    private lateinit var cameFrom: String

    private val errorTitle = "Ooops"

    private val fullScreenFragmentTextAction = "Ir para home"

    private val fullScreenFragmentSuccessTextButton = "Ok"

    private val fullScreenFragmenErrorTextButton = "Tentar novamente"

    private val viewModel by viewModel<SubscriptionViewModel>()

    private val subscriptionAnalyticsServices: SubscriptionAnalyticsServices by inject()

    /**
     * Passed as the flow identifier to the analytics services, to the Google Play purchase call
     * and to both IUGU checkout screens.
     */
    private val flowMoment = "special_paywall"



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_welcome_paywall)

        // Only IllegalArgumentException is caught, which extractParams throws when cameFrom is
        // absent. The user is then sent home instead of being left on a screen with no observers
        // or listeners.
        try {
            extractParams(savedInstanceState)
            onCreateAfterExtractParams()
        } catch (e: IllegalArgumentException) {
            logTimber().e("Error while creating class: ${e.message}")
            goToHomeCleaningBackstack()
        }
    }

    override fun onBackPressed() {
        // Back is ignored while the loading overlay is shown
        val progressLoading: View = findViewById(R.id.indeterminate_progress_layout)
        if (progressLoading.visibility != View.VISIBLE) {
            // When back is honoured it does not return to the previous activity; it restarts home
            // in a cleared task.
            goToHomeCleaningBackstack()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // This calls the base class directly, so the up arrow skips the overlay check and the home
        // redirect in onBackPressed above.
        super.onBackPressed()

        return true
    }

    companion object {
        /**
         * Stores cameFrom under the same key that extractParams reads; if the two key strings
         * differ, the paywall redirects home as soon as it opens.
         */
        fun openActivity(currentActivity: Activity, cameFrom: String) {
            val intent = Intent(currentActivity, WelcomePaywallActivity::class.java)

            val extras = Bundle()
            extras.putString("cameFrom", cameFrom)

            intent.putExtras(extras)

            currentActivity.startActivity(intent)
        }
    }

    private fun extractParams(savedInstanceState: Bundle?) {
        // Saved state is checked first, then the intent extras. If both give null, the exception
        // propagates to the catch in onCreate.
        cameFrom = savedInstanceState?.getString("cameFrom")
            ?: intent?.extras?.getString("cameFrom")
            ?: throw IllegalArgumentException("No intent extras founded !!!")
    }

    private fun onCreateAfterExtractParams() {
        welcomepaywall_tv_notnow.setOnClickListener {
            goToHomeCleaningBackstack()
        }

        welcomepaywall_iv_close.setOnClickListener {
            goToHomeCleaningBackstack()
        }

        // Both observers are bound to this activity's lifecycle, so updates arrive only while it
        // is at least started and stop when it is destroyed.
        viewModel.plansViewState.observe(this, Observer { handlePlansViewState(it) })
        viewModel.subscriptionEventState.observe(this, Observer { handleSubscriptionViewState(it) })

        viewModel.loadPlans()
    }

    private fun handlePlansViewState(plansViewState: ViewState<List<PaywallItemView>, PaywallViewError>) {
        // Loading shows the overlay and Success hides it and fills the lists. Empty and Error both
        // leave for home without showing any message.
        when (plansViewState) {
            is ViewState.Loading -> {
                WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
                    SubscribeStepNamePropValue.SUBSCRIBE_LOADING,
                    SubscribeStepNumPropValue.LOADING_START
                )

                val progressLoading: View = findViewById(R.id.indeterminate_progress_layout)
                progressLoading.setVisible()
            }

            is ViewState.Success -> {
                subscriptionAnalyticsServices.onViewPlans(flowMoment)

                WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
                    SubscribeStepNamePropValue.SUBSCRIBE_LOADING_SUCCESS,
                    SubscribeStepNumPropValue.LOADING_RESULT
                )

                val progressLoading: View = findViewById(R.id.indeterminate_progress_layout)
                progressLoading.setGone()

                populatePlans(plansViewState.data)
            }

            is ViewState.Empty -> goToHomeCleaningBackstack()
            is ViewState.Error -> goToHomeCleaningBackstack()
        }
    }

    private fun populatePlans(plansView: List<PaywallItemView>) {
        // Only featured and secondary plan rows are kept, in list order, and rows with a null plan
        // are dropped. For example, the items [BENEFITS, FEATURED_PLAN(p1), SECONDARY_PLAN(null)]
        // give [p1].
        val plans = plansView.filter {
            it.layoutId == PaywallLayoutId.FEATURED_PLAN || it.layoutId == PaywallLayoutId.SECONDARY_PLAN
        }.mapNotNull { it.plan }


        val adapter = SubscriptionWelcomePlansAdapter(
            plans = ArrayList(plans),
            listener = object : SubscriptionWelcomePlansAdapter.SubscriptionPlansAdapterListener {
                override fun onPlanClick(plan: PlanDomain) {
                    // Plans from any other gateway are still listed, but tapping them does
                    // nothing.
                    when (plan.gateway) {
                        PlanGatewayDomain.GOOGLE_PLAY -> subscribeGooglePlay(plan)
                        PlanGatewayDomain.IUGU -> subscribeIugu(plan)
                        else -> Unit
                    }
                }
            })

        welcomepaywall_rv_plans.setHasFixedSize(true)
        welcomepaywall_rv_plans.layoutManager = LinearLayoutManager(this)
        welcomepaywall_rv_plans.adapter = adapter

        // The item list must contain a BENEFITS row, because first has no fallback. If that row's
        // benefits is null, the benefits list is left unpopulated.
        plansView.first { it.layoutId == PaywallLayoutId.BENEFITS }.benefits?.let { populateBenefits(it) }
    }

    private fun populateBenefits(benefits: List<BenefitDomain>) {
        val adapter = SubscriptionBenefitAdapter(ArrayList(benefits))

        welcomepaywall_rv_benefits.setHasFixedSize(true)
        welcomepaywall_rv_benefits.adapter = adapter
    }

    private fun handleSubscriptionViewState(viewState: SubscriptionViewState) {
        // A state carrying a URL hands off to an external app and closes the screen. The checking
        // and activating states reuse the loading overlay with their own message, and the
        // activated state shows a result dialog.
        when (viewState) {
            is SubscriptionViewState.AssinarExternamente -> handleExternalSubscriptionViewState(viewState)
            is SubscriptionViewState.AssinaturaAtivada -> handleSubscriptionActivatedViewState(viewState)
            is SubscriptionViewState.VerificandoAssinatura -> handleCheckingSubscriptionViewState()
            is SubscriptionViewState.AtivandoAssinatura -> handleActivatingSubscriptionViewState()
            is SubscriptionViewState.ThrowableError ->
                handleErrorViewState(viewState.throwable.message)
        }
    }

    /**
     * Sends click analytics before starting the purchase. The purchase receives this activity,
     * presumably to launch the billing flow from it.
     */
    private fun subscribeGooglePlay(plan: PlanDomain) {
        viewModel.sendOldMonthlyPlanAnalyticsClick(flowMoment, cameFrom)

        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            ButtonClickPropValue.SUBSCRIBE_BUTTON.value, "welcome_paywall", plan.id.toString()
        )

        // The idling counter is raised here and lowered only in
        // handleSubscriptionActivatedViewState, so Espresso tests wait while a Google Play
        // purchase is in progress.
        EspressoIdlingResource.increment()
        viewModel.purchaseGooglePlayPlan(this, plan, flowMoment)
    }

    /**
     * Records the click and an annual plan choice, then opens one of two IUGU screens depending on
     * a remote flag. Only the native checkout receives the chosen plan; both receive the view
     * model's contentUid.
     */
    private fun subscribeIugu(plan: PlanDomain) {
        viewModel.sendOldAnnuallyPlanAnalyticsClick(cameFrom)

        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            ButtonClickPropValue.SUBSCRIBE_BUTTON.value, "welcome_paywall", plan.id.toString()
        )

        subscriptionAnalyticsServices.onChoosePlan(flowMoment, "annually")

        WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
            SubscribeStepNamePropValue.PLAN_CHOICE,
            SubscribeStepNumPropValue.SUBSCRIBE_START,
            SubscribeStepValue.ANNUALLY.value
        )
        if(isIUGUNativeCheckoutEnabled()) {
            IUGUCheckoutActivity.openActivity(this, viewModel.contentUid,
                flowMoment, plan)
        } else {
            IUGUAnualActivity.openActivity(this, viewModel.contentUid, flowMoment)
        }
    }

    private fun isIUGUNativeCheckoutEnabled() : Boolean {
        val configObject = RemoteConfig.RemoteConfigObjectLoader<FeatureFlag>()
            .getObject("native_iugu_checkout_android", FeatureFlag::class.java)
        // If no config object is returned, the native checkout counts as disabled.
        return configObject?.enabled ?: false
    }


    private fun handleExternalSubscriptionViewState(viewState: SubscriptionViewState.AssinarExternamente) {
        // Opens the URL in whatever app handles ACTION_VIEW, then finishes the paywall.
        val webIntent = Intent(Intent.ACTION_VIEW)
        webIntent.setData(Uri.parse(viewState.url))

        startActivity(webIntent)
        finish()
    }

    private fun handleCheckingSubscriptionViewState() {
        // While this overlay is visible, onBackPressed ignores back, so the user cannot leave in
        // the middle of a purchase.
        findViewById<TextView>(R.id.indeterminate_progress_message).text = getString(R.string.verificando_assinatura)
        findViewById<View>(R.id.indeterminate_progress_layout).setVisible()
    }

    private fun handleActivatingSubscriptionViewState() {
        findViewById<TextView>(R.id.indeterminate_progress_message).text = getString(R.string.ativando_assinatura)
        findViewById<View>(R.id.indeterminate_progress_layout).setVisible()
    }

    private fun handleErrorViewState(errorMessage: String?) {
        // Hiding the overlay lets back work again. The text action dismisses the dialog and goes
        // home, and the secondary button only dismisses it, leaving the loaded plans ready for
        // another tap. A null throwable message falls back to a generic text.
        findViewById<View>(R.id.indeterminate_progress_layout).setGone()

        FullscreenMessageDialogFragment
            .newErrorMessage(
                title = errorTitle,
                description = errorMessage ?: "Ocorreu um erro inesperado",
                actionButtonName = fullScreenFragmentTextAction,
                secondaryButtonName = fullScreenFragmenErrorTextButton
            )
            .onMessageTextActionClick {
                it.dismiss()
                goToHomeCleaningBackstack()
            }
            .onMessageButtonActionClick {
                it.dismiss()
            }
            .show(supportFragmentManager, "SubscriptionError")
    }

    private fun handleSubscriptionActivatedViewState(viewState: SubscriptionViewState.AssinaturaAtivada) {
        // The overlay is hidden before the result dialog appears.
        findViewById<View>(R.id.indeterminate_progress_layout).setGone()
        showSubscriptionStateMessage(viewState.statusAssinatura)

        EspressoIdlingResource.decrement()
    }

    private fun showSubscriptionStateMessage(subscriptionState: Boolean?) {
        // The tri-state flag picks the dialog: true shows success, false shows expired and null
        // shows not found.
        when {
            subscriptionState == true -> showSubscriptionSuccessMessage()
            subscriptionState == false -> showSubscriptionExpiredMessage()
            subscriptionState == null -> showSubscriptionNotFoundMessage()
        }
    }

    /**
     * The dialog is created with canBeDismissed set to false, and both of its actions go home, so
     * after a successful purchase the paywall is left only through home.
     */
    private fun showSubscriptionSuccessMessage() {
        val description = getString(R.string.assinatura_validation)

        FullscreenMessageDialogFragment
            .newSuccessMessage(
                title = "Parabéns!",
                description = description,
                actionTextButtonName = fullScreenFragmentTextAction,
                actionButtonName = fullScreenFragmentSuccessTextButton,
                canBeDismissed = false
            )
            .onMessageTextActionClick {
                goToHomeCleaningBackstack()
            }
            .onMessageButtonActionClick {
                goToHomeCleaningBackstack()
            }
            .show(supportFragmentManager, "SubscriptionSuccess")
    }

    /**
     * Retry dismisses the dialog and calls loadPlans again. This passes through the Loading branch
     * once more and builds new plan and benefit adapters that replace the old ones.
     */
    private fun showSubscriptionExpiredMessage() {
        val description = getString(R.string.conta_assinatura_expirada)

        FullscreenMessageDialogFragment
            .newErrorMessage(
                title = errorTitle,
                description = description,
                actionButtonName = fullScreenFragmentTextAction,
                secondaryButtonName = fullScreenFragmenErrorTextButton
            )
            .onMessageTextActionClick {
                goToHomeCleaningBackstack()
            }
            .onMessageButtonActionClick {
                it.dismiss()
                viewModel.loadPlans()
            }
            .show(supportFragmentManager, "SubscriptionExpired")
    }

    /**
     * Behaves the same way as the expired dialog; only the message and the fragment tag differ.
     */
    private fun showSubscriptionNotFoundMessage() {
        val description = getString(R.string.conta_assinatura_nao_encontrada)

        FullscreenMessageDialogFragment
            .newErrorMessage(
                title = errorTitle,
                description = description,
                actionButtonName = fullScreenFragmentTextAction,
                secondaryButtonName = fullScreenFragmenErrorTextButton
            )
            .onMessageTextActionClick {
                goToHomeCleaningBackstack()
            }
            .onMessageButtonActionClick {
                it.dismiss()
                viewModel.loadPlans()
            }
            .show(supportFragmentManager, "SubscriptionNotFound")
    }

    private fun goToHomeCleaningBackstack() {
        val intent = Intent(this@WelcomePaywallActivity, HomeActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task before
            // home starts, so back from home does not return to this paywall.
            flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        finish()
    }
}
