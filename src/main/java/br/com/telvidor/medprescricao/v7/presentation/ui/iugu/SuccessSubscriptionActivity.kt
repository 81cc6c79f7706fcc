/*
 * Shows the confirmation screen after a subscription payment, listing plan, total price, email and
 * CPF, with bank-slip specific icon, texts and a copy-to-clipboard button. openActivity packs the
 * values into a Bundle, onCreate reads them back into fields before the toolbar and views are
 * built, and onSaveInstanceState writes the same keys so a recreated instance can restore them.
 * Back and toolbar Up both leave through Navigator toward HomeActivity.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.commom.extensions.formatToBRCurrency
import br.com.telvidor.medprescricao.commom.extensions.toBigDecimalBRCurrency
import br.com.telvidor.medprescricao.extensions.showToast
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionPaymentMethodModel
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue

import kotlinx.android.synthetic.main.activity_success_subscription.*

class SuccessSubscriptionActivity : AppCompatActivity() {

    // Read by setUpToolbar and setupViews, so checkNecessaryParams must assign it first or those
    // calls fail with an uninitialized-property error.
    private lateinit var planModel: PlanModel
    private lateinit var paymentMethodModel: SubscriptionPaymentMethodModel
    // Nullable despite the empty default because Bundle.getString can return null; setupViews then
    // leaves the value view untouched.
    private var email: String? = ""
    private var cpf: String? = ""
    // Stays null when openActivity got no digitable line, since that key is then never written;
    // copyTextToClipboard shows the invalid-slip message in that case.
    private var bankSlipDigitableLine: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_subscription)

        // Must run before setUpToolbar and setupViews, which both read the lateinit plan and
        // payment method.
        checkNecessaryParams(savedInstanceState)

        setUpToolbar()
        setupViews()
    }

    // Back does not return to the previous screen; it hands off to
    // Navigator.goToActivityCleaningBackStack with HomeActivity.
    override fun onBackPressed() {
        Navigator.goToActivityCleaningBackStack(this, HomeActivity::class.java)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up reuses the back behaviour, and returning true marks the event as handled.
        onBackPressed()
        return true
    }

    // Uses the same keys as openActivity, so the validate methods read intent extras and saved
    // state alike.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(EXTRA_PLAN_MODEL, planModel)
        outState.putSerializable(EXTRA_PAYMENT_METHOD_MODEL, paymentMethodModel)
        outState.putString(EXTRA_EMAIL, email)
        outState.putString(EXTRA_CPF, cpf)
        outState.putString(EXTRA_BANK_SLIP_DIGITABLE_LINE, bankSlipDigitableLine)
    }

    private fun setUpToolbar() {
        setSupportActionBar(toolbar)

        // Only BANK_SLIP gets the bank-slip title; every other payment method shares the generic
        // payment title.
        supportActionBar?.title =
            if (paymentMethodModel == SubscriptionPaymentMethodModel.BANK_SLIP)
                "Detalhes do Boleto"
            else
                "Detalhes de Pagamento"

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    // Each step fills one field on its own; a missing key leaves that field at its initial value.
    private fun checkNecessaryParams(savedInstanceState: Bundle?) {
        validatePlanModelReceived(savedInstanceState)
        validatePaymentMethodReceived(savedInstanceState)
        validateEmailReceived(savedInstanceState)
        validateCPFReceived(savedInstanceState)
        validateBankSlipDigitableLineReceived(savedInstanceState)
    }

    private fun validatePlanModelReceived(savedInstanceState: Bundle?) {
        // Saved state is consulted only when the intent has no extras at all; if extras exist but
        // lack this key, planModel stays unset even when savedInstanceState holds it.
        intent.extras?.let { bundle ->
            if (bundle.containsKey(EXTRA_PLAN_MODEL)) {
                // The cast throws ClassCastException if the stored object is not a PlanModel.
                planModel = bundle.getSerializable(EXTRA_PLAN_MODEL) as PlanModel
            }
        } ?: run {
            savedInstanceState?.let { state ->
                if (state.containsKey(EXTRA_PLAN_MODEL)) {
                    planModel = state.getSerializable(EXTRA_PLAN_MODEL) as PlanModel
                }
            }
        }
    }

    private fun validatePaymentMethodReceived(savedInstanceState: Bundle?) {
        intent.extras?.let { bundle ->
            if (bundle.containsKey(EXTRA_PAYMENT_METHOD_MODEL)) {
                paymentMethodModel =
                    bundle.getSerializable(EXTRA_PAYMENT_METHOD_MODEL) as SubscriptionPaymentMethodModel
            }
        } ?: run {
            savedInstanceState?.let { state ->
                if (state.containsKey(EXTRA_PAYMENT_METHOD_MODEL)) {
                    paymentMethodModel =
                        state.getSerializable(EXTRA_PAYMENT_METHOD_MODEL) as SubscriptionPaymentMethodModel
                }
            }
        }
    }

    private fun validateEmailReceived(savedInstanceState: Bundle?) {
        intent.extras?.let { bundle ->
            if (bundle.containsKey(EXTRA_EMAIL)) {
                email = bundle.getString(EXTRA_EMAIL)
            }
        } ?: run {
            savedInstanceState?.let { state ->
                if (state.containsKey(EXTRA_EMAIL)) {
                    email = state.getString(EXTRA_EMAIL)
                }
            }
        }
    }

    private fun validateCPFReceived(savedInstanceState: Bundle?) {
        intent.extras?.let { bundle ->
            if (bundle.containsKey(EXTRA_CPF)) {
                cpf = bundle.getString(EXTRA_CPF)
            }
        } ?: run {
            savedInstanceState?.let { state ->
                if (state.containsKey(EXTRA_CPF)) {
                    cpf = state.getString(EXTRA_CPF)
                }
            }
        }
    }

    private fun validateBankSlipDigitableLineReceived(savedInstanceState: Bundle?) {
        intent.extras?.let { bundle ->
            if (bundle.containsKey(EXTRA_BANK_SLIP_DIGITABLE_LINE)) {
                bankSlipDigitableLine = bundle.getString(EXTRA_BANK_SLIP_DIGITABLE_LINE)
            }
        } ?: run {
            savedInstanceState?.let { state ->
                if (state.containsKey(EXTRA_BANK_SLIP_DIGITABLE_LINE)) {
                    bankSlipDigitableLine = state.getString(EXTRA_BANK_SLIP_DIGITABLE_LINE)
                }
            }
        }
    }

    private fun setupViews() {
        // Only BANK_SLIP sets subtitle and additional info; other methods swap just the icon and
        // keep the layout's own texts.
        when (paymentMethodModel) {
            SubscriptionPaymentMethodModel.BANK_SLIP -> {
                imageview_success_icon.setImageResource(R.drawable.icon_success_boleto)
                textview_success_subtitle.text = getString(R.string.bank_slip_payment_success)
                textview_additional_info.text = getString(R.string.bank_slip_payment_success_alert)
            }
            else -> {
                imageview_success_icon.setImageResource(R.drawable.wb_ic_success_credit_card)
            }
        }

        // Each included extract row holds a description and a value TextView, found by the same
        // two ids in every row.
        include_extract_item_plan.findViewById<TextView>(R.id.description_extract_item).text =
            getString(R.string.profile_plan)
        // Falls back to title when secondSubtitle is null.
        val planTitle = planModel.secondSubtitle ?: planModel.title
        include_extract_item_plan.findViewById<TextView>(R.id.value_extract_item).text = planTitle
        include_extract_item_total_value.findViewById<TextView>(R.id.description_extract_item).text =
            getString(R.string.plan_total_value)
        // Uses basePrice when finalPrice is null, then converts it to BigDecimal and formats it as
        // Brazilian currency with this context.
        val finalPrice = planModel.billing.finalPrice ?: planModel.billing.basePrice
        include_extract_item_total_value.findViewById<TextView>(R.id.value_extract_item).text =
            finalPrice.toBigDecimalBRCurrency().formatToBRCurrency(this)
        include_extract_item_email.findViewById<TextView>(R.id.description_extract_item).text =
            getString(R.string.profile_email)
        // A null email leaves the value text as the layout defines it.
        email?.let { email -> include_extract_item_email.findViewById<TextView>(R.id.value_extract_item).text = email }
        include_extract_item_cpf.findViewById<TextView>(R.id.description_extract_item).text =
            getString(R.string.account_cpf)

        cpf?.let { cpf ->
            include_extract_item_cpf.findViewById<TextView>(R.id.value_extract_item).text = cpf
        }
        // The listener is set for every payment method but acts only for BANK_SLIP; other methods
        // ignore the click.
        compatbutton_success.setOnClickListener {
            if (paymentMethodModel == SubscriptionPaymentMethodModel.BANK_SLIP) copyTextToClipboard()
        }
    }

    private fun copyTextToClipboard() {
        val pageName = "success_subscription_android"
        val category = "bank_slip"
        // The click is tracked before the null check, so the event is sent even when no digitable
        // line exists.
        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            ButtonClickPropValue.COPY_BARCODE.value,
            pageName,
            category
        )

        val message: String

        if (bankSlipDigitableLine != null) {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label reuses the same string resource that the confirmation toast shows.
            val clip = ClipData.newPlainText(
                getString(R.string.bank_slip_saved_on_clipboard),
                bankSlipDigitableLine
            )

            clipboardManager.setPrimaryClip(clip)
            message = getString(R.string.bank_slip_saved_on_clipboard)
        } else {
            message = getString(R.string.invalid_bank_slip)
        }

        showToast(message)
    }

    companion object {

        const val EXTRA_PLAN_MODEL = "EXTRA_PLAN_MODEL"
        const val EXTRA_PAYMENT_METHOD_MODEL = "EXTRA_PAYMENT_METHOD_MODEL"
        const val EXTRA_EMAIL = "EXTRA_EMAIL"
        const val EXTRA_CPF = "EXTRA_CPF"
        const val EXTRA_BANK_SLIP_DIGITABLE_LINE = "EXTRA_BANK_SLIP_DIGITABLE_LINE"

        fun openActivity(
            currentActivity: Activity,
            planModel: PlanModel,
            paymentMethodModel: SubscriptionPaymentMethodModel,
            email: String,
            cpf: String,
            bankSlipDigitableLine: String? = null
        ) {
            // Email and CPF are always written, but the digitable line only when non-null, so its
            // key is absent otherwise.
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_PLAN_MODEL, planModel)
            bundle.putSerializable(EXTRA_PAYMENT_METHOD_MODEL, paymentMethodModel)
            bundle.putString(EXTRA_EMAIL, email)
            bundle.putString(EXTRA_CPF, cpf)
            bankSlipDigitableLine?.let {
                bundle.putString(EXTRA_BANK_SLIP_DIGITABLE_LINE, it)
            }

            Navigator.goToActivity(
                currentActivity,
                SuccessSubscriptionActivity::class.java,
                bundle
            )
        }
    }
}
