/*
 * Runs a credit card checkout form for one plan, opened either as a new subscription or as a card
 * replacement for an existing plan. Both entry points pack the plan and event origin into the
 * intent, and onCreate unpacks them, finishing early when the plan or the logged user is missing.
 * Field watchers and validators set errors on the text input layouts, and the subscribe button
 * gathers the fields through validateForm into a CreditCardDomain before asking the view model to
 * subscribe or to update the card. Coupon and subscription states come back through LiveData
 * observers whose handlers share one progress dialog, reprice the installment spinner after a
 * discount, and show success or error dialogs. Every price and installment label is computed from
 * plan, currentCoupon and firstInstallmentNumber.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.iuguCheckout.IuguCheckoutAnalyticsServices
import br.com.telvidor.medprescricao.commom.extensions.fromBRCurrency
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.commom.extensions.toBRCurrency
import br.com.telvidor.medprescricao.commom.validators.CPFUtil
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.extensions.showToast
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.entity.CreditCardDomain
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUCouponModel
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUSubscriptionErrorTypeDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodModel
import br.com.telvidor.medprescricao.v7.presentation.common.FullscreenMessageDialogFragment
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepValue

import com.github.rtoshiro.util.format.SimpleMaskFormatter
import com.github.rtoshiro.util.format.text.MaskTextWatcher

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_iugu_checkout.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class IUGUCreditCardPaymentActivity : AppCompatActivity() {

    /**
     * At most one dialog is kept: showProgressDialog dismisses any earlier one before creating
     * another, and the coupon handlers, subscription handlers and onDestroy dismiss it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Shared label texts for FullscreenMessageDialogFragment: the action text appears in both
     * success and error dialogs, the review text only on error dialogs and "Ok" only on the
     * success dialog.
     */
    private val fullScreenFragmentTextAction = "Ir para home"
    private val fullScreenFragmentTextReviewData = "Revisar"
    private val fullScreenFragmentSuccessTextButton = "Ok"
    private val viewModel: IUGUCheckoutViewModel by viewModel()
    val iuguCheckoutAnalyticsServices: IuguCheckoutAnalyticsServices by inject()
    /**
     * Set only in validatePlanReceived, from the intent or the saved state; it is read by every
     * price, label and tracking call, so none of them may run after that method has finished the
     * activity without setting it.
     */
    private lateinit var plan: PlanModel
    private lateinit var user: User
    /**
     * Null until a coupon validation succeeds; from then on its discountPercentage is applied to
     * every price and installment label.
     */
    private var currentCoupon: IUGUCouponModel? = null
    /**
     * These keep their defaults when the intent lacks the extras; openActivityAsUpdateCard puts no
     * content or offer id, so in update-card mode both stay -1.
     */
    private var flowMoment = ""
    private var contentId = -1
    private var offerId = -1
    private var isUpdateCard = false
    /**
     * Installment quantity is spinner position plus firstInstallmentNumber: for a non-splittable
     * plan position 0 is 1x, for a splittable one position 0 is 2x and position 10, the default
     * set in updateInstallmentValues, is 12x.
     */
    private var firstInstallmentNumber = 1
    private var defaultSelectedInstallmentArrayPosition = 0
    /**
     * The mask watchers are kept as fields so that the combined text watchers can forward each
     * callback to them.
     */
    private lateinit var cpfMask: MaskTextWatcher
    private lateinit var expirationDateMask: MaskTextWatcher

    companion object {
        /**
         * The same keys are written by both entry points and read back in onCreate,
         * validatePlanReceived and onSaveInstanceState.
         */
        private const val PLAN_KEY = "br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCheckoutActivity.PLAN_KEY"
        private const val OFFER_ID_KEY = "br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCreditCardPaymentActivity.OFFER_ID"
        private const val UPDATE_CARD_KEY = "br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCreditCardPaymentActivity.UPDATE_CARD"

        /**
         * The offer id is handed on to the bank slip checkout when the card is refused.
         */
        fun openActivityAsCheckout(
            origin: Activity,
            offerId: Int,
            graduationOption: String,
            contentId: Int,
            plan: PlanModel
        ) {
            // The literal keys "mpEventOrigin" and "content-uid" must match the keys onCreate
            // reads; the plan travels as a Serializable.
            val bundle = Bundle().apply {
                putString("mpEventOrigin", graduationOption)
                putInt("content-uid", contentId)
                putInt(OFFER_ID_KEY, offerId)
                putSerializable(PLAN_KEY, plan)
            }
            Navigator.goToActivity(origin, IUGUCreditCardPaymentActivity::class.java, bundle)
        }

        /**
         * The same form, whose card replaces the one that pays for oldPlanToAlterCard.
         */
        fun openActivityAsUpdateCard(activity: Activity, originFlowMoment: String, oldPlanToAlterCard: PlanModel) {
            // No offer or content id is put here, and UPDATE_CARD_KEY set to true is what switches
            // the form into update-card mode.
            val bundle = Bundle().apply {
                putString("mpEventOrigin", originFlowMoment)
                putBoolean(UPDATE_CARD_KEY, true)
                putSerializable(PLAN_KEY, oldPlanToAlterCard)
            }
            Navigator.goToActivity(activity, IUGUCreditCardPaymentActivity::class.java, bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iugu_checkout)
        setUpToolbar()
        // Any extra that is missing leaves its field at the default, and isUpdateCard stays false
        // unless openActivityAsUpdateCard set it.
        intent.extras?.let {
            flowMoment = it.getString("mpEventOrigin", "")
            contentId = it.getInt("content-uid", -1)
            offerId = it.getInt(OFFER_ID_KEY, -1)
            isUpdateCard = it.getBoolean(UPDATE_CARD_KEY)
        }
        // The plan has to be read before populateView, because updateInstallmentValues changes
        // firstInstallmentNumber, which the spinner labels are built from.
        validatePlanReceived(savedInstanceState)
        validateLoggedUser()
        // Either validation may have called finish without setting the lateinit plan or user;
        // going on would make populateView throw UninitializedPropertyAccessException.
        if (isFinishing) return
        configTextChangedListeners()
        configFocusOut()
        populateView()
        // Both observers are bound to this activity's lifecycle, so handler calls arrive only
        // while the views exist.
        viewModel.couponState.observe(this,
            object : Observer<ViewState<IUGUCouponModel, String?>> {
                override fun onChanged(state: ViewState<IUGUCouponModel, String?>) {
                    handleCouponViewState(state)
                }
            })
        viewModel.subscriptionState.observe(this,
            object : Observer<ViewState<Unit, IUGUSubscriptionErrorViewModel?>> {
                override fun onChanged(state: ViewState<Unit, IUGUSubscriptionErrorViewModel?>) {
                    handleSubscriptionViewState(state)
                }
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the plan so recreation can restore it, though validatePlanReceived reads the
        // saved copy only when the intent carries no extras.
        outState.putSerializable(PLAN_KEY, plan)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Dismissed here so that a showing dialog does not outlive the activity window, which
        // Android would report as a leaked window.
        progressDialog?.dismiss()
        super.onDestroy()
    }

    private fun setUpToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun validatePlanReceived(savedInstanceState: Bundle?) {
        // Intent extras take precedence: if extras exist but lack the plan, the activity finishes
        // even when savedInstanceState holds one.
        intent.extras?.let {
            if (it.getSerializable((PLAN_KEY)) != null) {
                plan = it.getSerializable(PLAN_KEY) as PlanModel
                updateInstallmentValues()
            } else {
                logErrorAndFinish("Não foi possível carregar os dados do plano. Tente novamente ou entre em contato com o suporte.")
            }
        } ?: run {
            if (savedInstanceState?.getSerializable(PLAN_KEY) != null) {
                plan = savedInstanceState.getSerializable(PLAN_KEY) as PlanModel
                updateInstallmentValues()
            } else {
                logErrorAndFinish("Erro ao carregar os dados do plano. Tente novamente ou entre em contato com o suporte.")
            }
        }
    }

    private fun validateLoggedUser() {
        // A null user from the view model finishes the activity, leaving user uninitialised.
        viewModel.user?.let {
            user = it
        } ?: run {
            logErrorAndFinish("Usuário inválido. Tente novamente ou entre em contato com o suporte.")
        }
    }

    private fun logErrorAndFinish(errorMessage: String) {
        // Logs, toasts and finishes, but does not stop the caller; onCreate checks isFinishing
        // afterwards.
        logTimber().e(Throwable(errorMessage))
        showToast(errorMessage)
        finish()
    }

    // Splittable plans start at 2 installments and preselect the last option
    private fun updateInstallmentValues() {
        if (plan.splittable) {
            firstInstallmentNumber = 2
            defaultSelectedInstallmentArrayPosition = 10
        }
    }

    private fun configTextChangedListeners() {
        // Revalidates only while the layout already shows an error, so an error is cleared or
        // updated as the user fixes the field, but a new one never appears mid-typing.
        text_input_edit_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (text_input_layout_number.error.isNullOrEmpty().not()) {
                    validateCardNumber(s.toString())
                }
            }
        })
        // The NN/NNNN pattern yields a seven-character MM/YYYY value, which is the length
        // validateCardValidationDate requires.
        expirationDateMask = MaskTextWatcher(
            text_input_edit_expiration_date, SimpleMaskFormatter(
                "NN/NNNN"
            )
        )
        // The mask is wrapped instead of added on its own so that each callback reaches the mask
        // before the validation that reads s.
        text_input_edit_expiration_date.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                expirationDateMask.afterTextChanged(s)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                expirationDateMask.beforeTextChanged(s, start, count, after)
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                expirationDateMask.onTextChanged(s, start, before, count)
                if (text_input_layout_expiration_date.error.isNullOrEmpty().not()) {
                    validateCardValidationDate(s.toString())
                }
            }
        })
        text_input_edit_verification_value.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (text_input_layout_verification_value.error.isNullOrEmpty().not()) {
                    validateCardCVV(s.toString())
                }
            }
        })
        text_input_edit_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (text_input_layout_name.error.isNullOrEmpty().not()) {
                    validateCardCompleteName(s.toString())
                }
            }
        })
        // The NNN.NNN.NNN-NN pattern is applied to the CPF field, whose masked text is what
        // validateCPF checks and what subscribe sends.
        cpfMask = MaskTextWatcher(
            text_input_edit_cpf, SimpleMaskFormatter("NNN.NNN.NNN-NN")
        )
        text_input_edit_cpf.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                cpfMask.afterTextChanged(s)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                cpfMask.beforeTextChanged(s, start, count, after)
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                cpfMask.onTextChanged(s, start, before, count)
                if (text_input_layout_cpf.error.isNullOrEmpty().not()) {
                    validateCPF(s.toString())
                }
            }
        })
        // Typing in the coupon field clears its error, and a cleared error also lets subscribe
        // send the new text.
        text_input_edit_coupon.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (text_input_layout_coupon.error.isNullOrEmpty().not()) {
                    text_input_layout_coupon.error = null
                }
            }
        })
    }

    private fun configFocusOut() {
        // Each focus listener receives this activity, whose public sendFocusChangedEvent is
        // available to it.
        text_input_edit_number.onFocusChangeListener = CardNumberFocusListener(this)
        text_input_edit_expiration_date.onFocusChangeListener = ExpirationDateFocusListener(this)
        text_input_edit_verification_value.onFocusChangeListener = CvvFocusListener(this)
        text_input_edit_name.onFocusChangeListener = CardNameFocusListener(this)
        text_input_edit_cpf.onFocusChangeListener = CpfFocusListener(this)
        text_input_edit_coupon.onFocusChangeListener = CouponFocusListener(this)
    }

    /**
     * Tracks the step and runs block when a field loses focus holding text; entering a field, or
     * leaving it empty, does nothing.
     */
    fun sendFocusChangedEvent(
        hasFocus: Boolean,
        value: String,
        subscribeStepName: SubscribeStepNamePropValue,
        stepNum: SubscribeStepNumPropValue,
        block: () -> Unit
    ) {
        if (!hasFocus && value.isNotEmpty()) {
            WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(subscribeStepName, stepNum)
            block()
        }
    }

    private fun populateView() {
        // A stored CPF is prefilled, and setText passes it through the CPF mask watcher.
        user.cpf?.let {
            logTimber().i("populating user cpf")
            text_input_edit_cpf.setText(it)
        }
        // As in the bank slip checkout: a plan without a second subtitle (the one that update card
        // gets from the subscription) shows its title alone.
        val planDetail = plan.secondSubtitle?.let { "${plan.title} $it" } ?: plan.title
        logTimber().i("populating plan detail: $planDetail")
        text_plan_detail.text = planDetail

        // The final price wins over the base price whenever it is present.
        val planValue = plan.billing.finalPrice ?: plan.billing.basePrice
        logTimber().i("populating plan price: $planValue")
        // The raw price string is shown here; after a successful coupon, text_plan_value is
        // rebuilt with toBRCurrency instead.
        text_plan_value.text = "Por ${getString(R.string.currency)} $planValue"
        // The strike-through old price, its divider and the installment suffix stay hidden until a
        // coupon or a spinner choice brings them up.
        text_plan_value_before_discount.setGone()
        view_divider_promo_plan_value.setGone()
        text_installments_qty.setGone()
        populateInstallmentsSpinner(defaultSelectedInstallmentArrayPosition)
        logTimber().i("plan accepts coupon: ${plan.acceptsCoupon}")
        if (plan.acceptsCoupon) {
            layout_coupon_activation.setVisible()
            bt_coupon_activation.setOnClickListener {
                val couponCode = text_input_edit_coupon.text?.toString()
                // An empty coupon field sends nothing, so no loading state or dialog appears.
                if (!couponCode.isNullOrEmpty()) {
                    viewModel.validateCoupon(plan.storeId, couponCode)
                }
            }
        } else {
            layout_coupon_activation.setGone()
        }
        bt_change_plan.setOnClickListener {
            logTimber().i("onClickChangePlan")
            iuguCheckoutAnalyticsServices.onClickChangePlan()
            // Finishing returns the user to the screen that opened the checkout, where another
            // plan can be picked.
            finish()
        }
        bt_subscribe.setOnClickListener {
            logTimber().i("onClickSubscribe")
            // A null from validateForm sends nothing; the failing field already shows its error.
            validateForm()?.let {
                logTimber().i("form validated")
                WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                    ButtonClickPropValue.IUGU_NATIVE_CHECKOUT_SUBSCRIBE_BUTTON.value,
                    "iugu_checkout_android",
                    plan.id.toString()
                )
                iuguCheckoutAnalyticsServices.onClickConfirmPayment()
                // Update-card mode sends only the card, while subscribe also gathers the CPF, the
                // installment count and the coupon.
                if (isUpdateCard) viewModel.tryToUpdatePaymentCard("IUGU_ACCOUNT_ID_PLACEHOLDER", it) else subscribe(it)

            }
        }
    }

    private fun validateForm(): CreditCardDomain? {
        // The coupon layout is not among the cleared fields, so a coupon error survives a submit
        // attempt.
        clearAllErrors()
        val creditCardNumber = text_input_edit_number.text?.toString()
        // Validation stops at the first failing field, so after clearAllErrors only that field
        // shows an error.
        if (validateCardNumber(creditCardNumber).not()) {
            logTimber().e("invalid card number")
            return null
        }
        val completeValidationDate = text_input_edit_expiration_date.text?.toString()
        val (validationMonth, validationYear) = validateCardValidationDate(completeValidationDate)
        if (validationMonth.isNullOrEmpty() || validationYear.isNullOrEmpty()) {
            logTimber().e("invalid validation date")
            return null
        }
        val cvv = text_input_edit_verification_value.text?.toString()
        if (validateCardCVV(cvv).not()) {
            logTimber().e("invalid cvv")
            return null
        }
        val completeName = text_input_edit_name.text?.toString()
        val (name, lastName) = validateCardCompleteName(completeName)
        if (name.isNullOrEmpty() || lastName.isNullOrEmpty()) {
            logTimber().e("invalid complete name")
            return null
        }
        val cpf = text_input_edit_cpf.text?.toString()
        if (validateCPF(cpf).not()) {
            logTimber().e("invalid cpf")
            return null
        }
        // The non-null assertions rely on the validators above returning false for null or empty
        // text.
        return CreditCardDomain(
            creditCardNumber!!,
            validationMonth,
            validationYear,
            cvv!!,
            name,
            lastName
        )
    }

    /**
     * Only emptiness and a minimum of 12 characters are checked: "4111" gets "Número inválido",
     * while any 12 or more characters pass.
     */
    private fun validateCardNumber(creditCardNumber: String?): Boolean = with(text_input_layout_number) {
        return@with when {
            creditCardNumber.isNullOrEmpty() -> {
                error = getString(R.string.required_field)
                return@with false
            }
            creditCardNumber.length < 12 -> {
                error = "Número inválido"
                return@with false
            }
            else -> {
                error = null
                return@with true
            }
        }
    }

    private fun validateCardValidationDate(completeValidationDate: String?): Pair<String?, String?> = with(text_input_layout_expiration_date) {
        return@with when {
            completeValidationDate.isNullOrEmpty() -> {
                error = getString(R.string.required_field)
                return@with Pair(null, null)
            }
            completeValidationDate.length < 7 -> {
                error = "Dados inválidos: MM/AAAA"
                return@with Pair(null, null)
            }
            else -> {
                // The error is cleared before splitting so that any message thrown by
                // splitValidationDate becomes the field error instead.
                try {
                    error = null
                    return@with splitValidationDate(completeValidationDate)
                } catch (e: Exception) {
                    error = e.message
                    return@with Pair(null, null)
                }
            }
        }
    }

    private fun validateCardCVV(cvv: String?): Boolean = with(text_input_layout_verification_value) {
        return@with when {
            cvv.isNullOrEmpty() -> {
                error = getString(R.string.required_field)
                return@with false
            }
            // Fewer than three characters, such as "12", is rejected with "Dados inválidos".
            cvv.length < 3 -> {
                error = "Dados inválidos"
                return@with false
            }
            else -> {
                error = null
                return@with true
            }
        }
    }

    /**
     * Returns both parts, or a pair of nulls after setting the field error; validateForm treats
     * either null as a failure.
     */
    private fun validateCardCompleteName(completeName: String?): Pair<String?, String?> {
        if (completeName.isNullOrEmpty()) {
            text_input_layout_name.error = getString(R.string.required_field)
            return Pair(null, null)
        } else {
            return text_input_layout_name.let {
                return@let try {
                    it.error = null
                    splitCompleteName(completeName)
                } catch (e: Exception) {
                    it.error = e.message
                    Pair(null, null)
                }
            }
        }
    }

    private fun validateCPF(cpf: String?): Boolean = with(text_input_layout_cpf) {
        return@with when {
            cpf.isNullOrEmpty() -> {
                error = getString(R.string.required_field)
                return@with false
            }
            // Non-empty text that CPFUtil.myValidateCPF rejects gets "CPF inválido".
            !CPFUtil.myValidateCPF(cpf) -> {
                error = "CPF inválido"
                return@with false
            }
            else -> {
                error = null
                return@with true
            }
        }
    }

    /**
     * "12/2030" splits into ("12", "2030"); text without a slash gives one piece and the
     * month-and-year message, and only the first two pieces are ever used.
     */
    private fun splitValidationDate(completeValidationDate: String): Pair<String, String> {
        val splitList =
            completeValidationDate.split("/")
        when {
            splitList.size <= 1 -> throw Exception("É necessário inserir mês e ano")
            else -> {
                val month = splitList[0]
                val year = splitList[1]

                when {
                    month.length != 2 -> {
                        throw Exception("Mês deve ser no formato MM")
                    }
                    year.length != 4 -> {
                        throw Exception("Ano deve ser no formato YYYY")
                    }
                    else -> {
                        return Pair(month, year)
                    }

                }
            }
        }
    }

    /**
     * Splits at each single space, so "Ana Maria Souza" gives ("Ana", "Maria Souza"), "Ana" fails
     * with the full-name message, "Ana " gives an empty last name and " Ana" an empty first name.
     */
    private fun splitCompleteName(completeName: String): Pair<String, String> {
        val splitList =
            completeName.split(" ")
        when {
            splitList.size <= 1 -> throw Exception("É necessário inserir o nome completo")
            else -> {
                val name = splitList[0]
                val lastName =
                    splitList.drop(1).joinToString(" ")
                when {
                    name.trim().isEmpty() -> throw Exception("Nome inválido")
                    lastName.trim().isEmpty() -> throw Exception("Sobrenome inválido")
                    else -> return Pair(name, lastName)
                }
            }
        }
    }

    /**
     * The coupon error is left alone, because it belongs to the coupon flow, not to the card
     * fields.
     */
    private fun clearAllErrors() {
        text_input_layout_number.error = null
        text_input_layout_expiration_date.error = null
        text_input_layout_verification_value.error = null
        text_input_layout_name.error = null
        text_input_layout_cpf.error = null
    }

    /**
     * The dialog is indeterminate and cannot be cancelled by the user, so it stays until a state
     * handler or onDestroy dismisses it.
     */
    private fun showProgressDialog(title: String, message: String) {
        progressDialog?.dismiss()
        progressDialog = ProgressDialog(this).apply {
            this.setTitle(title)
            this.isIndeterminate = true
            this.setMessage(message)
            this.setCancelable(false)
            this.show()
        }
    }

    private fun subscribe(creditCardDomain: CreditCardDomain) {
        // The coupon text is sent whenever it is non-empty and shows no error, even if it was
        // never activated with the button.
        val couponCode =
            if (text_input_layout_coupon.error == null && !text_input_edit_coupon.text.isNullOrEmpty()) {
                text_input_edit_coupon.text.toString()
            } else {
                null
            }
        // Converts the spinner position to a quantity, for example position 10 on a splittable
        // plan gives 12.
        val installments: Int = getInstallmentsQty(spinner_installments.selectedItemPosition)

        val cpf: String = text_input_edit_cpf.text.toString()

        viewModel.subscribe(
            "IUGU_ACCOUNT_ID_PLACEHOLDER",
            creditCardDomain,
            cpf,
            plan.storeId,
            installments,
            couponCode,
            false
        )
    }


    /**
     * Parses the same final-or-base price string that populateView shows into a BigDecimal through
     * fromBRCurrency.
     */
    private fun getPlanValue() : BigDecimal {
        val planValue = plan.billing.finalPrice ?: plan.billing.basePrice
        return fromBRCurrency(planValue)
    }

    /**
     * Kotlin's BigDecimal division rounds HALF_EVEN at the dividend's scale: 99.90 with 15% gives
     * 1498.50 / 100 = 14.98, and 84.92 is returned. Any exception falls back to the undiscounted
     * price.
     */
    private fun getPlanValueWithDiscount(): BigDecimal {
        currentCoupon?.let {
            return try {
                val subTotal = getPlanValue()
                val discountAmount =
                    subTotal * BigDecimal.valueOf(it.discountPercentage.toLong()) / BigDecimal.valueOf(100)
                subTotal - discountAmount
            } catch (e: Exception) {
                logTimber().e("[getPlanValueWithDiscount] ParcelableValue: ${plan.billing.parcelableValue} / Discount: ${it}.discount / error: ${e.message}")
                getPlanValue()
            }
        } ?: return getPlanValue()
    }

    /**
     * Divides at subTotal's scale with HALF_EVEN rounding and then fixes two decimals, so 84.92
     * over 12 gives 7.08 and 100.00 over 3 gives 33.33.
     */
    private fun getInstallmentValue(installments: Int): BigDecimal {
        val subTotal = if (currentCoupon == null) {
            getPlanValue()
        } else {
            getPlanValueWithDiscount()
        }
        val installmentsBigDecimal = BigDecimal.valueOf(installments.toLong())
        return (subTotal / installmentsBigDecimal).setScale(2)
    }

    /**
     * Position 0 gives 1 for a non-splittable plan and 2 for a splittable one.
     */
    private fun getInstallmentsQty(itemSelectedPosition: Int): Int =
        itemSelectedPosition + firstInstallmentNumber

    /**
     * A single installment hides the suffix, while 12 shows " em 12x" beside the price.
     */
    private fun updateSubTotalInstallmentsQty() {
        val installmentsQty: Int = getInstallmentsQty(spinner_installments.selectedItemPosition)
        if (installmentsQty == 1) {
            text_installments_qty.setGone()
        } else {
            text_installments_qty.text = " em ${installmentsQty}x"
            text_installments_qty.setVisible()
        }
    }

    /**
     * Always builds 11 labels for positions 0 to 10, that is 1x to 11x or 2x to 12x, each priced
     * through getInstallmentValue with any current coupon.
     */
    private fun populateInstallmentsSpinner(selectedItemPosition: Int) {
        logTimber().i("populating installments spinner with selected position $selectedItemPosition")
        val installmentsStringArray = Array<String>(11) {
            val installmentsQty: Int = getInstallmentsQty(it)
            "${installmentsQty}x de ${toBRCurrency(getInstallmentValue(installmentsQty), this)} sem juros"
        }
        val installmentsArrayAdapter =
            NoLeftPaddingArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                installmentsStringArray
            )
        // Replacing the adapter and then calling setSelection lets a call after a coupon reprice
        // every label while keeping the chosen position.
        spinner_installments.adapter = installmentsArrayAdapter
        logTimber().i("installments is enabled: ${plan.splittable}")
        // A non-splittable plan gets a disabled spinner, so it stays on position 0, the 1x label.
        spinner_installments.isEnabled = plan.splittable
        spinner_installments.setSelection(selectedItemPosition)
        // A selection updates only the "em Nx" suffix; the label prices are fixed when the adapter
        // is built.
        spinner_installments.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    logTimber().i("installments spinner on item selected: $selectedItemPosition")
                    updateSubTotalInstallmentsQty()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * An Empty state changes nothing on screen.
     */
    private fun handleCouponViewState(viewState: ViewState<IUGUCouponModel, String?>) {
        when (viewState) {
            is ViewState.Success -> handleCouponSuccessState(viewState.data)
            is ViewState.Error -> handleCouponErrorState(viewState.error)
            is ViewState.Loading -> handleCouponLoadingState()
            is ViewState.Empty -> Unit
        }
    }

    /**
     * The coupon is stored before the comparison, so it stays set even when it changes nothing
     * about the price.
     */
    private fun handleCouponSuccessState(couponDomain: IUGUCouponModel) {
        progressDialog?.dismiss()
        currentCoupon = couponDomain
        val planPriceOriginal = getPlanValue()
        val newPlanValue = getPlanValueWithDiscount()

        // Equal prices, as with a 0% discount, only show an error toast and leave the coupon field
        // editable.
        if (planPriceOriginal != newPlanValue) {
            logTimber().i(getString(R.string.iugu_coupon_activation_success))
            showToast(getString(R.string.iugu_coupon_activation_success))
            text_input_layout_coupon.error = null
            text_input_layout_coupon.boxStrokeColor =
                ContextCompat.getColor(this, R.color.wb_green)
            // Locking the field and button stops a second coupon from being applied over the
            // first.
            text_input_edit_coupon.isEnabled = false
            bt_coupon_activation.isEnabled = false

            text_subtotal_value.text = "-${currentCoupon!!.discountPercentage}%"

            text_plan_value_before_discount.paintFlags =
                text_plan_value_before_discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            text_plan_value_before_discount.text = "De ${toBRCurrency(planPriceOriginal, this)}"
            text_plan_value_before_discount.setVisible()
            view_divider_promo_plan_value.setVisible()
            text_plan_value.text = "Por ${toBRCurrency(newPlanValue, this)}"

            // Rebuilds the installment labels at the current position so that they show the
            // discounted values.
            populateInstallmentsSpinner(spinner_installments.selectedItemPosition)

        } else {
            logTimber().e(getString(R.string.iugu_coupon_activation_error))
            showToast(getString(R.string.iugu_coupon_activation_error))
        }
    }

    /**
     * A null message falls back to "Cupom inválido", and the green success border is reset to
     * transparent.
     */
    private fun handleCouponErrorState(message: String?) {
        progressDialog?.dismiss()
        text_input_layout_coupon.boxStrokeColor =
            ContextCompat.getColor(this, android.R.color.transparent)
        val errorMessage = message ?: "Cupom inválido"
        logTimber().e(errorMessage)
        text_input_layout_coupon.error = errorMessage
    }

    /**
     * Clears any earlier coupon error before the dialog appears; the success or error handler
     * dismisses it.
     */
    private fun handleCouponLoadingState() {
        logTimber().i("coupon view state: loading")
        text_input_layout_coupon.boxStrokeColor =
            ContextCompat.getColor(this, android.R.color.transparent)
        text_input_layout_coupon.error = null
        showProgressDialog(getString(R.string.app_name), "Validando cupom...")
    }

    private fun handleSubscriptionViewState(viewState: ViewState<Unit, IUGUSubscriptionErrorViewModel?>) {
        when (viewState) {
            is ViewState.Empty -> Unit
            is ViewState.Success -> handleSubscriptionSuccess()
            is ViewState.Error -> showSubscriptionError(viewState.error!!)
            is ViewState.Loading -> showProgressDialog(
                getString(R.string.app_name),
                getString(R.string.verificando_assinatura)
            )
        }
    }

    /**
     * Tracks the result with the plan period, where any period other than MONTHLY is reported as
     * ANNUALLY.
     */
    private fun handleSubscriptionSuccess() {
        logTimber().i(getString(R.string.assinatura_validation))
        WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
            SubscribeStepNamePropValue.SUBSCRIBE_SUCCESS,
            SubscribeStepNumPropValue.SUBSCRIBE_RESULT,
            (if (plan.period == PlanPeriodModel.MONTHLY) SubscribeStepValue.MONTHLY else SubscribeStepValue.ANNUALLY).value
        )
        progressDialog?.dismiss()
        // The title is the same in both modes; the message reads differently in update-card mode,
        // and both dialog buttons go home with a cleared back stack.
        FullscreenMessageDialogFragment.newSuccessMessage(
            "Parabéns!",
            getString(if (isUpdateCard) R.string.iugu_card_updated else R.string.assinatura_validation),
            fullScreenFragmentTextAction,
            fullScreenFragmentSuccessTextButton,
            false)
            .onMessageTextActionClick {
                Navigator.goToActivityCleaningBackStack(this, HomeActivity::class.java)
            }
            .onMessageButtonActionClick {
                Navigator.goToActivityCleaningBackStack(this, HomeActivity::class.java)
            }
            .show(supportFragmentManager, "SubscriptionSuccess")
    }

    private fun showSubscriptionError(iuguError: IUGUSubscriptionErrorViewModel) {
        WhitebookApp.clientTrackerWrapper.sendSubscribeEvent(
            SubscribeStepNamePropValue.SUBSCRIBE_ERROR,
            SubscribeStepNumPropValue.SUBSCRIBE_RESULT,
            (if (plan.period == PlanPeriodModel.MONTHLY) SubscribeStepValue.MONTHLY else SubscribeStepValue.ANNUALLY).value
        )
        progressDialog?.dismiss()
        // A refused card offers the bank slip checkout of the same offer, or another card.
        if (iuguError.iuguSubscriptionErrorTypeDomain == IUGUSubscriptionErrorTypeDomain.SUBSCRIPTION_CREDIT_CARD_TRANSACTION_UNAUTHORIZED) {
            IUGUCreditCardErrorDialogFragment.newInstance()
                .onBankSlipClick {
                    it.dismiss()
                    // Opens the bank slip checkout with the same content id, event origin and
                    // offer id this activity received.
                    IUGUBankSlipPaymentActivity.openActivity(this, contentId, flowMoment, offerId)
                }
                .onReviewCardClick(CreditCardUnauthorizedDismissAction)
                .show(supportFragmentManager, "CreditCardUnauthorized")
            return
        }
        // The server message comes first, then a message mapped from the error type, then the
        // default subscription error.
        val errorMessage = iuguError.message ?: (iuguError.iuguSubscriptionErrorTypeDomain?.let {
            getIUGUErrorMessage(it)
        } ?: getString(R.string.subscription_default_error))
        logTimber().e(errorMessage)
        FullscreenMessageDialogFragment.newErrorMessage(
            "Ooops",
            errorMessage,
            fullScreenFragmentTextAction,
            fullScreenFragmentTextReviewData)
            .onMessageTextActionClick {
                Navigator.goToActivityCleaningBackStack(this, HomeActivity::class.java)
            }
            .onMessageButtonActionClick(if (isUpdateCard) UpdateCardErrorDialogDismissAction else DefaultErrorDialogDismissAction)
            .show(supportFragmentManager, "SubscriptionPlansError")
    }

    /**
     * The when covers every error type; showSubscriptionError returns before reaching here for an
     * unauthorized transaction.
     */
    private fun getIUGUErrorMessage(iuguErrorType: IUGUSubscriptionErrorTypeDomain): String {
        return when (iuguErrorType) {
            IUGUSubscriptionErrorTypeDomain.CREDIT_CARD_METHOD -> getString(R.string.invalid_credit_card_method)
            IUGUSubscriptionErrorTypeDomain.CREDIT_CARD_NUMBER -> getString(R.string.invalid_credit_card_number)
            IUGUSubscriptionErrorTypeDomain.CREDIT_CARD_YEAR -> getString(R.string.invalid_credit_card_year)
            IUGUSubscriptionErrorTypeDomain.CREDIT_CARD_UNDEFINED,
            IUGUSubscriptionErrorTypeDomain.SUBSCRIPTION_CREDIT_CARD_TRANSACTION_UNAUTHORIZED -> getString(R.string.credit_card_undefined)
        }
    }

    class NoLeftPaddingArrayAdapter<T>(
        context: Context,
        layoutId: Int,
        items: Array<T>
    ) : ArrayAdapter<T>(context, layoutId, items) {
        /**
         * Only getView is overridden, so just the closed spinner's view loses its left padding,
         * while dropdown rows keep theirs.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return super.getView(position, convertView, parent).apply {
                setPadding(0, this.paddingTop, this.paddingRight, this.paddingBottom)
            }
        }
    }
}
