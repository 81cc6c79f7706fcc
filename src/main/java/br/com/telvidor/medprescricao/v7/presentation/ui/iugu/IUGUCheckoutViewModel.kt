/*
 * Drives a subscription checkout screen by running payment, coupon, plan and address use cases and
 * publishing each outcome as a ViewState on its own LiveData stream. Public entry points start a
 * coroutine in viewModelScope and post Loading, then Success or Error. Both subscription paths end
 * in saveSubscription, which passes the API response to AtivarAssinatura through an RxJava chain
 * and only then reports success. The logged user is captured once at construction, and both
 * subscribe paths read that cached value. Rx subscriptions are held in a CompositeDisposable that
 * is cleared in onCleared.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.subscription.domain.AtivarAssinatura
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import br.com.telvidor.medprescricao.v7.domain.entity.CreditCardDomain
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUCouponModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionPaymentMethodModel
import br.com.telvidor.medprescricao.v7.domain.usecase.CreateIUGUTokenUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetBankSlipPlanUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCompleteAddressUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetLoggedUserUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SubscribeIUGUBankSlipUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SubscribeIUGUUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.UpdateIUGUCreditCardUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateIUGUCouponUseCase
import br.com.telvidor.medprescricao.v7.presentation.extensions.loadViewState
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every collaborator is injected through the constructor, so tests can swap in fakes for each use
 * case and for SharedPreferences.
 */
class IUGUCheckoutViewModel(
        private val userCredentials: UserCredentialsUseCase,
        private val createIUGUTokenUseCase: CreateIUGUTokenUseCase,
        private val validateIUGUCouponUseCase: ValidateIUGUCouponUseCase,
        private val subscribeIUGUUseCase: SubscribeIUGUUseCase,
        private val updateIUGUCreditCardUseCase: UpdateIUGUCreditCardUseCase,
        private val getLoggedUserUseCase: GetLoggedUserUseCase,
        private val getBankSlipPlanUseCase: GetBankSlipPlanUseCase,
        private val getCompleteAddressUseCase: GetCompleteAddressUseCase,
        private val subscribeIUGUBankSlipUseCase: SubscribeIUGUBankSlipUseCase,
        private val sharedPreferences: SharedPreferences,
        private val ativarAssinatura: AtivarAssinatura
) : ViewModel() {

    /**
     * In each ViewState the first type argument is the Success payload and the second is the Error
     * payload, as the Success and Error calls below show.
     */
    private val _couponState = MutableLiveData<ViewState<IUGUCouponModel, String?>>()
    private val _subscriptionState = MutableLiveData<ViewState<Unit, IUGUSubscriptionErrorViewModel?>>()
    /**
     * On success this stream carries the slip's digitable line, not Unit, so the screen can show
     * it to the user.
     */
    private val _subscriptionBankSlipState = MutableLiveData<ViewState<String?, IUGUSubscriptionErrorViewModel?>>()
    private val _bankSlipPlanState = MutableLiveData<ViewState<PlanModel, String>>()
    private val _completeAddressState = MutableLiveData<ViewState<CompleteAddressModel, Unit>>()

    val couponState: LiveData<ViewState<IUGUCouponModel, String?>>
        get() = _couponState

    val subscriptionState: LiveData<ViewState<Unit, IUGUSubscriptionErrorViewModel?>>
        get() = _subscriptionState

    val subscriptionBankSlipState: LiveData<ViewState<String?, IUGUSubscriptionErrorViewModel?>>
        get() = _subscriptionBankSlipState

    val bankSlipPlanState: LiveData<ViewState<PlanModel, String>>
        get() = _bankSlipPlanState

    val completeAddressState: LiveData<ViewState<CompleteAddressModel, Unit>>
        get() = _completeAddressState

    /**
     * Filled once by init and never reassigned; subscribe and subscribeWithBankSlip dereference it
     * with !!, so they need getUserCredentials to have returned a non-null user.
     */
    private val _loggedUserState = MutableLiveData<User>()
    val loggedUserState: LiveData<User>
        get() = _loggedUserState

    /**
     * Each read of this property calls getUserCredentials again; nothing is cached here.
     */
    val user: User
        get() = userCredentials.getUserCredentials()

    /**
     * Collects the Rx subscriptions made by saveSubscription so onCleared can drop them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Uses setValue rather than postValue, so the value is set before any observer subscribes;
     * this needs construction to happen on the main thread.
     */
    init {
        _loggedUserState.value = user
    }

    /**
     * couponType defaults to null and is passed unchanged to the use case.
     */
    fun validateCoupon(planStoreId: String, couponCode: String, couponType: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _couponState.postValue(ViewState.Loading())

            // loadViewState converts the use case result into a Success or Error ViewState;
            // Loading is posted first so the screen can show progress meanwhile.
            _couponState.postValue(loadViewState(validateIUGUCouponUseCase.run(
                    ValidateIUGUCouponUseCase.Params(planStoreId = planStoreId,
                    couponCode = couponCode,
                    couponType = couponType))))
        }
    }

    /**
     * Unlike subscribe, this path sends no card token; the user's id and email come from the
     * cached logged user, while name, CPF, address and optional phone come from the caller.
     */
    fun subscribeWithBankSlip(
            planId: String,
            completeAddressModel: CompleteAddressModel,
            name: String,
            cpf: String,
            phoneNumber: String?
    ) {
        // No dispatcher is given, so this runs on viewModelScope's default Main dispatcher, and
        // the use case call suspends there.
        viewModelScope.launch {
            _subscriptionBankSlipState.postValue(ViewState.Loading())
            val loggedUser = loggedUserState.value!!
            val params = SubscribeIUGUBankSlipUseCase.Params(planId,
                    loggedUser.userId,
                    cpf,
                    loggedUser.email,
                    name,
                    completeAddressModel,
                    phoneNumber
            )
            val bankSlipWrapper = subscribeIUGUBankSlipUseCase.run(params)
            val bankSlipSuccess = bankSlipWrapper.success
            // A non-null success means the server accepted the subscription; the local save in
            // saveSubscription must still succeed before Success is posted.
            if (bankSlipSuccess != null) {
                logTimber().i("API subscription success")
                saveSubscription(
                        bankSlipSuccess, SubscriptionPaymentMethodModel.BANK_SLIP
                )
            } else {
                logTimber().e("API subscription error: ${bankSlipWrapper.error}")
                _subscriptionBankSlipState.postValue(ViewState.Error(IUGUSubscriptionErrorViewModel.new(bankSlipWrapper.error)))
            }
        }
    }

    /**
     * A two-step flow: the card is first turned into a token with CreateIUGUTokenUseCase, and only
     * that token, never the card data, is sent with the subscription.
     */
    fun subscribe(
            accountId: String,
            creditCardDomain: CreditCardDomain,
            cpf: String,
            planId: String,
            installmentsQty: Int,
            couponCode: String? = null,
            test: Boolean? = false
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _subscriptionState.postValue(ViewState.Loading())

            // test is passed to the token use case together with the account id; its default is
            // false.
            val params = CreateIUGUTokenUseCase.CreateIUGUTokenParams(accountId,
                    creditCardDomain,
                    test)
            val tokenWrapper = createIUGUTokenUseCase.run(params)
            val cardToken = tokenWrapper.success
            if (cardToken != null) {
                val loggedUser = loggedUserState.value!!
                // The user's id, first name and email come from the cached logged user; a null
                // first name makes !! throw inside the coroutine.
                val subscriptionParams = SubscribeIUGUUseCase.Params(userId = loggedUser.userId,
                        userName = loggedUser.firstName!!,
                        userEmail = loggedUser.email,
                        cpf = cpf,
                        planId = planId,
                        token = cardToken,
                        installmentsQty = installmentsQty,
                        couponCode = couponCode)
                val subscribeWrapper = subscribeIUGUUseCase.run(subscriptionParams)
                val subscribeSuccess = subscribeWrapper.success
                if (subscribeSuccess != null) {
                    logTimber().i("API subscription success")
                    saveSubscription(
                            subscribeSuccess, SubscriptionPaymentMethodModel.CREDIT_CARD
                    )
                } else {
                    logTimber().e("API subscription error: ${subscribeWrapper.error}")
                    // The subscribe error is posted as it stands, while token failures below are
                    // wrapped with IUGUSubscriptionErrorViewModel.new.
                    _subscriptionState.postValue(ViewState.Error(subscribeWrapper.error))
                }
            } else {
                logTimber().e("API subscription error: ${tokenWrapper.error}")
                _subscriptionState.postValue(ViewState.Error(IUGUSubscriptionErrorViewModel.new(tokenWrapper.error)))
            }
        }
    }

    /**
     * Shared final step of both subscription paths; paymentMethod decides which LiveData gets the
     * result, so the bank slip and card screens each see only their own outcome.
     */
    private fun saveSubscription(subscriptionApiResponse: SubscriptionApiResponse, paymentMethod: SubscriptionPaymentMethodModel) {
        // Subscribed on Schedulers.io with no observeOn, so both consumers run on a background
        // thread, which is why they use postValue.
        disposables.add(ativarAssinatura
                .build(subscriptionApiResponse)
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    // Stores today's date in a zero-padded year-month-day form under
                    // SUBSCRIPTION_WARNING_SHOWN; apply writes it asynchronously.
                    val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
                    sharedPreferences
                            .edit()
                            .run {
                                putString(
                                        "SUBSCRIPTION_WARNING_SHOWN", currentDate
                                )
                                apply()
                            }
                    logTimber().i("Temporary local subscription created")
                    // A payment method other than CREDIT_CARD or BANK_SLIP posts nothing, so its
                    // state stays at Loading.
                    when (paymentMethod) {
                        SubscriptionPaymentMethodModel.CREDIT_CARD -> _subscriptionState.postValue(ViewState.Success(Unit))
                        // digitableLine must be non-null in a bank slip response; if it is null,
                        // !! throws inside the success consumer.
                        SubscriptionPaymentMethodModel.BANK_SLIP -> _subscriptionBankSlipState.postValue(ViewState.Success(subscriptionApiResponse.digitableLine!!))
                        else -> Unit
                    }
                }, Consumer {
                    logTimber().i("Temporary local subscription error ${it?.message}")
                    // The local save error is logged, but observers get an error built from a null
                    // message, so the cause is not passed to the screen.
                    when (paymentMethod) {
                        SubscriptionPaymentMethodModel.CREDIT_CARD -> _subscriptionState.postValue(ViewState.Error(IUGUSubscriptionErrorViewModel.new(null as String?)))
                        SubscriptionPaymentMethodModel.BANK_SLIP -> _subscriptionBankSlipState.postValue(ViewState.Error(IUGUSubscriptionErrorViewModel.new(null as String?)))
                        else -> Unit
                    }
                })
        )
    }

    /**
     * Reuses _subscriptionState, so the screen sees a card update the same way it sees a card
     * subscription.
     */
    fun tryToUpdatePaymentCard(accountId: String, creditCardDomain: CreditCardDomain, test: Boolean? = false) {
        // Posted before the coroutine starts, so Loading is queued even before the token request
        // is made.
        _subscriptionState.postValue(ViewState.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            val params = CreateIUGUTokenUseCase.CreateIUGUTokenParams(accountId,
                    creditCardDomain,
                    test)
            val tokenWrapper = createIUGUTokenUseCase.run(params)
            val cardToken = tokenWrapper.success
            if (cardToken != null) {
                // Unlike subscribe, this fetches the user through getLoggedUserUseCase instead of
                // reading the cached loggedUserState.
                val userWrapper = getLoggedUserUseCase.run()
                val loggedUser = userWrapper.success
                if (loggedUser != null) {
                    updatePaymentCard(loggedUser.userId, cardToken)
                } else {
                    logTimber().e("Could not get logged user")
                    _subscriptionState.postValue(ViewState.Error(IUGUSubscriptionErrorViewModel.new()))
                }
            } else {
                logTimber().d("Error while trying to generate IUGU token card: ${tokenWrapper.error}")
                _subscriptionState.postValue(ViewState.Error(IUGUSubscriptionErrorViewModel.new(tokenWrapper.error)))
            }
        }
    }

    /**
     * Suspends inside the caller's IO coroutine; any error detail from the update is logged and
     * then replaced by a default error view model.
     */
    private suspend fun updatePaymentCard(userId: Int, iuguCardToken: String) {
        val params = UpdateIUGUCreditCardUseCase.UpdateIUGUCreditCardParams(userId, iuguCardToken)
        val wrapper = updateIUGUCreditCardUseCase.run(params)
        if (wrapper.success != null) {
            _subscriptionState.postValue(ViewState.Success(Unit))
        } else {
            logTimber().d("Error while trying to update card: ${wrapper.error}")
            _subscriptionState.postValue(ViewState.Error(IUGUSubscriptionErrorViewModel.new()))
        }
    }

    /**
     * viewModelScope coroutines are cancelled by the ViewModel itself; only the Rx work needs
     * clearing here, which stops saveSubscription callbacks from posting after the screen is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * offerId is passed unchanged to the use case; the plan's price and details come back in
     * PlanModel.
     */
    fun getBankSlipPlan(offerId: Int) {
        _bankSlipPlanState.postValue(ViewState.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            val bankSlipResult = getBankSlipPlanUseCase.run(offerId)
            val plan = bankSlipResult.success
            if (plan != null) {
                _bankSlipPlanState.postValue(ViewState.Success(plan))
            } else {
                // The error payload is the error body when there is one, or null when the result
                // has no error object.
                _bankSlipPlanState.postValue(ViewState.Error(bankSlipResult.error?.errorBody))
            }
        }
    }

    /**
     * Looks up an address from a postal code so the bank slip form can be filled in before
     * subscribeWithBankSlip is called.
     */
    fun getCompleteAddress(postalCode: String) {
        _completeAddressState.postValue(ViewState.Loading())
        viewModelScope.launch(Dispatchers.IO) {
            val completeAddress = getCompleteAddressUseCase.run(postalCode).success
            if (completeAddress != null) {
                _completeAddressState.postValue(ViewState.Success(completeAddress))
            } else {
                // The failure cause is dropped; the Error state carries no payload, so the screen
                // can only tell that the lookup failed.
                _completeAddressState.postValue(ViewState.Error())
            }
        }

    }
}
