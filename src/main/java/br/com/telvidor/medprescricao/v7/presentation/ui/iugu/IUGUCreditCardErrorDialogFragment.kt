/*
 * Shows a full-screen dialog after a failed credit-card payment, offering to pay by bank slip or
 * to use another card. Callers build it with newInstance, register button actions through the
 * chainable onBankSlipClick and onReviewCardClick, then show it. The actions sit in nullable
 * fields that are read only when a button is tapped, so a tap with no action registered does
 * nothing. Creating the fragment also sends a screen entity and a screen-view event to the
 * tracker.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.v7.presentation.extensions.setHtmlText
import br.com.telvidor.snowplow.client.wrapper.entity.ScreenEntity

import kotlin.jvm.JvmStatic

class IUGUCreditCardErrorDialogFragment : DialogFragment() {

    /**
     * Kept only in memory, not in arguments or saved state, so an instance the system recreates
     * starts with no actions.
     */
    private var bankSlipClick: ((IUGUCreditCardErrorDialogFragment) -> Unit)? = null
    private var reviewCardClick: ((IUGUCreditCardErrorDialogFragment) -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(cancellable: Boolean = false) = IUGUCreditCardErrorDialogFragment().apply {
            this.isCancelable = cancellable
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent from onCreate, so it fires once per fragment instance, including instances
        // recreated after a configuration change.
        sendSnowplowScreenEvent()
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewRoot = inflater.inflate(R.layout.dialog_fragment_iugu_credit_card_error, container, false)
        setupViews(viewRoot)
        return viewRoot
    }

    private fun sendSnowplowScreenEvent() {
        WhitebookApp.clientTrackerWrapper.addScreenEntity(
            ScreenEntity("57").apply {
                name = "payment_credit_card_failure_android"
            }
        )
        WhitebookApp.clientTrackerWrapper.sendScreenViewEvent("payment_credit_card_failure_android")
    }

    private fun setupViews(parentView: View) {
        parentView.findViewById<AppCompatButton>(R.id.compatbutton_error_message_pay_with_bankslip).setOnClickListener {
            bankSlipClick?.invoke(this)
        }
        parentView.findViewById<AppCompatButton>(R.id.compatbutton_error_message_use_another_card).setOnClickListener {
            reviewCardClick?.invoke(this)
        }
        val alertMessageText = parentView.findViewById<TextView>(R.id.textview_error_message_alert_plan_annual)
        alertMessageText.setHtmlText(getString(R.string.bank_slip_payment_alert))
    }

    fun onBankSlipClick(block: (IUGUCreditCardErrorDialogFragment) -> Unit): IUGUCreditCardErrorDialogFragment {
        bankSlipClick = block
        return this
    }

    fun onReviewCardClick(block: (IUGUCreditCardErrorDialogFragment) -> Unit): IUGUCreditCardErrorDialogFragment {
        reviewCardClick = block
        return this
    }
}
