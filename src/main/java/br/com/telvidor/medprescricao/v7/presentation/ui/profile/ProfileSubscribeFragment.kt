/*
 * Renders the subscription section of a profile screen from the subscription-info state held in
 * the shared view model. A success carrying a SubscriptionInfoModel fills in the plan title,
 * price, payment method, info message and action button through the populate helpers, which branch
 * on the plan's gateway and payment method. A success carrying any other data shows a
 * not-subscriber panel whose button closes the host activity. An error shows a free-user version
 * of the same panel, whose button leads to the paywall. Every button sends a click event through
 * the app tracker before it navigates.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.commom.extensions.formatToBRCurrency
import br.com.telvidor.medprescricao.commom.extensions.toBigDecimalBRCurrency
import br.com.telvidor.medprescricao.presentation.subscription.iuguAnual.SubscriptionWebViewActivity
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionPaymentMethodModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionStatusModel
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCreditCardPaymentActivity
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import kotlinx.android.synthetic.main.fragment_profile_subscribe.*
import org.koin.android.viewmodel.ext.android.sharedViewModel

/**
 * Keeps no state of its own beyond the shared view model and a fixed flow label, so what the
 * layout shows is decided by the states it observes.
 */
class ProfileSubscribeFragment : Fragment() {
    // Shared with the host activity
    private val profileViewModel: ProfileViewModel by sharedViewModel()
    /**
     * The same label is passed to both the card-update screen and the paywall when either is
     * opened from here.
     */
    private val flowMoment = "profile_edit_subscription"

    companion object {
        fun newInstance(): ProfileSubscribeFragment {
            return ProfileSubscribeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile_subscribe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Other states, such as loading, fall to the else branch and leave the layout exactly as
        // the last handled state left it.
        profileViewModel.subscriptionInfoViewState.observe(
            this,
            Observer { viewState ->
                when (viewState) {
                    is ViewState.Success -> {
                        val subscriptionInfo = viewState.data
                        // A success whose data is not a SubscriptionInfoModel, including null
                        // data, counts as the fake-subscription case rather than the free-user
                        // case.
                        if (subscriptionInfo is SubscriptionInfoModel) {
                            showPremiumUserView(subscriptionInfo)
                        } else {
                            showFakeSubscriptionView()
                        }
                    }
                    is ViewState.Error -> {
                        showFreeUserView()
                    }
                    else -> Unit
                }
            }
        )
    }

    /**
     * The helpers each read the plan's gateway on their own, so they can run in any order; each
     * either sets its views' text or hides its row.
     */
    private fun showPremiumUserView(subscriptionInfo: SubscriptionInfoModel) {
        val plan = subscriptionInfo.plan

        textviewProfileSubscribePlan.text = plan.title
        populatePrice(plan)
        populatePaymentMethodAndInfoMessage(plan, subscriptionInfo)
        populateButton(subscriptionInfo, plan)
    }

    private fun populateButton(
        subscriptionInfo: SubscriptionInfoModel,
        plan: PlanModel
    ) {
        // Only credit-card payment on the IUGU gateway gets the card-editing button. Every other
        // combination, including bank slip on IUGU, gets the manage button.
        if (subscriptionInfo.paymentMethod ==
            SubscriptionPaymentMethodModel.CREDIT_CARD &&
            plan.gateway == PlanGatewayModel.IUGU
        ) {

            buttonProfileSubscribe.text = getString(R.string.profile_edit_subscription)
            buttonProfileSubscribe.setOnClickListener {
                WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                    ButtonClickPropValue.PROFILE_EDIT_CREDIT_CARD.value,
                    "profile_android"
                )
                IUGUCreditCardPaymentActivity.openActivityAsUpdateCard(
                    activity!!,
                    flowMoment,
                    plan
                )
            }
        } else {

            buttonProfileSubscribe.text = getString(R.string.assinatura_gerenciar)
            buttonProfileSubscribe.setOnClickListener {
                WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                    ButtonClickPropValue.PROFILE_MANAGE_SUBSCRIPTION.value,
                    "profile_android"
                )
                // Inside the manage branch, only GOOGLE_PLAY plans go to the store's management
                // page with their storeId. IUGU bank slip, TELVIDOR, IOS and any other gateway
                // open the web view instead.
                if (plan.gateway == PlanGatewayModel.GOOGLE_PLAY) {
                    Navigator.openGooglePlayManagementAccount(
                        activity!!,
                        plan.storeId
                    )
                } else {
                    SubscriptionWebViewActivity.openActivity(
                        activity!!,
                        "https://subscription.example/"
                    )
                }
            }
        }
    }

    private fun populatePaymentMethodAndInfoMessage(
        plan: PlanModel,
        subscriptionInfo: SubscriptionInfoModel
    ) {
        // GOOGLE_PLAY and IOS plans get neither a payment-method row nor an info message; both
        // views are hidden in the else branch.
        if ((plan.gateway != PlanGatewayModel.GOOGLE_PLAY) && (plan.gateway != PlanGatewayModel.IOS)) {
            // This has no else branch, so a gateway other than TELVIDOR or IUGU keeps whatever text
            // the payment-method view already has.
            when {
                plan.gateway == PlanGatewayModel.TELVIDOR -> {
                    textviewProfileSubscribePaymentMethod.text =
                        getString(R.string.profile_coupon)
                }
                plan.gateway == PlanGatewayModel.IUGU -> {
                    textviewProfileSubscribePaymentMethod.text =
                        subscriptionInfo.paymentMethod.value
                }
            }

            // Order matters here because SUSPENDED is checked first. For example, a suspended
            // bank-slip plan shows the renewal-disabled message, not the bank-slip message. An
            // active TELVIDOR plan or a bank-slip plan gets the bank-slip/coupon message, and
            // everything else gets the cancel instruction.
            textviewProfileSubscribeInfo.text = when {
                subscriptionInfo.status == SubscriptionStatusModel.SUSPENDED -> {
                    getString(R.string.profile_renewal_disabled_message)
                }
                (subscriptionInfo.paymentMethod == SubscriptionPaymentMethodModel.BANK_SLIP) ||
                        (plan.gateway == PlanGatewayModel.TELVIDOR) -> {
                    getString(R.string.profile_bank_slip_or_coupon_message)
                }
                else -> {
                    getString(R.string.profile_cancel_instruction_message)
                }
            }
        } else {
            linearProfileSubscribePaymentMethod.setGone()
            textviewProfileSubscribeInfo.setGone()
        }
    }

    private fun populatePrice(plan: PlanModel) {
        // TELVIDOR plans are shown as coupons, so their price row is hidden.
        if (plan.gateway != PlanGatewayModel.TELVIDOR) {
            val billing = plan.billing
            // basePrice is converted to a BigDecimal before formatting. Each formatting call needs
            // the host activity as its context.
            val price = billing.basePrice.toBigDecimalBRCurrency()
            textviewProfileSubscribePrice.text = if (plan.splittable) {
                val installments = billing.installments
                // Installments appear only for a splittable plan with more than one installment.
                // For example, 3 installments with a parcelableValue present give "<price> | 3x de
                // <installment price>". Null installments or 1 installment give the plain price.
                if (installments != null && installments > 1) {
                    // If the installment value is missing, the row falls back to the plain price
                    // even when there are several installments.
                    if (billing.parcelableValue != null) {
                        "${price.formatToBRCurrency(activity!!)} " +
                                "| $installments" +
                                "x de ${billing.parcelableValue?.toBigDecimalBRCurrency()?.formatToBRCurrency(activity!!)}"
                    } else {
                        price.formatToBRCurrency(activity!!)
                    }
                } else {
                    price.formatToBRCurrency(activity!!)
                }
            } else {
                price.formatToBRCurrency(activity!!)
            }
        } else {
            linearProfileSubscribePrice.setGone()
        }
    }

    /**
     * Uses the same not-subscriber container as showFreeUserView but with its own icon and text.
     * Its button closes the host activity instead of opening the paywall.
     */
    private fun showFakeSubscriptionView() {
        viewNotSubscriberProfileSubscribe.setVisible()
        constraintProfileSubscribe.setGone()
        imageviewNotSubscriberIcon.setImageResource(R.drawable.ic_icon_yime)
        textViewNotSubscriberMessageTitle.text = getString(R.string.profile_fake_subscription_title)
        textViewNotSubscriberMessageSubtitle.text =
            getString(R.string.profile_fake_subscription_message)
        buttonViewNotSubscriber.text = getString(R.string.profile_fake_subscription_button)
        buttonViewNotSubscriber.setOnClickListener {
            WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                ButtonClickPropValue.PROFILE_GO_HOME.value,
                "profile_android"
            )
            // Because of the safe call, the click does nothing if the fragment is no longer
            // attached to an activity.
            this.activity?.finish()
        }
    }

    /**
     * Reached only from an Error state, so a failed load is shown to the user as having no
     * subscription.
     */
    private fun showFreeUserView() {
        viewNotSubscriberProfileSubscribe.setVisible()
        constraintProfileSubscribe.setGone()
        imageviewNotSubscriberIcon.setImageResource(R.drawable.ic_not_subscriber)
        textViewNotSubscriberMessageTitle.text = getString(R.string.profile_not_subscribe_title)
        textViewNotSubscriberMessageSubtitle.text = getString(R.string.profile_not_subscribe_message)
        buttonViewNotSubscriber.text = getString(R.string.profile_not_subscribe_button)
        buttonViewNotSubscriber.setOnClickListener {
            WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                ButtonClickPropValue.PROFILE_SEE_PLANS.value,
                "profile_android"
            )
            PaywallActivity.openActivity(activity!!, flowMoment)
        }
    }
}
