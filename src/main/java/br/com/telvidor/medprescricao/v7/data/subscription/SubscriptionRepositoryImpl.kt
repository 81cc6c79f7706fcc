/*
 * Serves subscription data to the domain layer by combining a remote source (remote-config flags,
 * the subscription API, IUGU calls, address lookup) with a local source (stored subscription, free
 * tasting entry, banner and price-change flags). Each method calls one or two source methods and
 * converts the outcome into a `ResultWrapper` or `CompleteResultWrapper`, using `transform` or
 * `transformError` for remote calls and null checks elsewhere. The two credit-card subscription
 * paths and the bank-slip path share one private `subscribeIUGU`, which decides success or failure
 * from the raw response. The repository keeps no state of its own beyond the two sources.
 * `removeFreeTasting` is the only method that writes: it reads the stored subscription, saves it
 * back, and only then clears the free tasting entry.
 */
package br.com.telvidor.medprescricao.v7.data.subscription

import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.v7.data.base.toDomain
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUClientPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUCouponPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUCreateTokenPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUCustomVariablePayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUPaymentTypePayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUSubscribePayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUUserPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.ActivePlansResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.IUGUCreateTokenErrorResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.toBenefitsDomainList
import br.com.telvidor.medprescricao.v7.data.subscription.response.toPlanDomainList
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.StatusType
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import br.com.telvidor.medprescricao.v7.domain.entity.CreditCardDomain
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModel
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUCouponModel
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUSubscriptionErrorTypeDomain
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUSubscriptionInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallPlansModel
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallPresentationInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallStyleModel
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallSupportedBackground
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUSubscriptionErrorViewModel

/**
 * Holds only the two injected sources, so every result depends on what they return at call time.
 */
class SubscriptionRepositoryImpl(
    private val remoteDataSource: SubscriptionRemoteDataSource,
    private val localDataSource: SubscriptionLocalDataSource
) : SubscriptionRepository {

    override fun getPaywallStyle(): ResultWrapper<FeatureFlagModel<PaywallStyleModel>, BaseErrorData<BaseErrorStatus>> {
        val feature = remoteDataSource.getPaywallStyleFromRemoteConfig()
        return if (feature.enabled && feature.data == null) {
            ResultWrapper(
                error = BaseErrorData(BaseErrorStatus.FEATURE_FLAG_ENABLED_WITHOUT_DATA)
            )
        } else {
            ResultWrapper(success = feature.toDomain())
        }
    }

    /**
     * `offerId` is passed through unchanged, null included. The success body becomes a
     * `PaywallPlansModel` and the error body goes through `handlePlansErrorResponse`.
     */
    override suspend fun getActivePlans(offerId: Int?): CompleteResultWrapper<PaywallPlansModel, BaseErrorData<String>> {
        return remoteDataSource.fetchActivePlansFromSubscriptionApi(offerId).transform(
            mapperSuccessFunction = { handleActivePlansSuccessResponse(it) },
            mapperErrorFunction = { handlePlansErrorResponse(it) }
        )
    }

    /**
     * The title is always the empty string. The subtitle comes from `highlightedText`, and the
     * background is resolved by `byScreenName` from the response's `backgroundImage`. Every plan
     * in the list is built with the same container-level `buttonLabel` and `basePrice`.
     */
    private fun handleActivePlansSuccessResponse(activePlansResponseModel: ActivePlansResponseModel): PaywallPlansModel {
        val plansList = arrayListOf<PlanModel>()
        val benefitWallList = arrayListOf<BenefitModel>()
        val paywallPresentationInfoModel = PaywallPresentationInfoModel(
            title = "",
            subtitle = activePlansResponseModel.highlightedText,
            background = PaywallSupportedBackground.byScreenName(activePlansResponseModel.backgroundImage)
        )
        plansList.addAll(
            activePlansResponseModel.plans.list.toPlanDomainList(
                buttonLabel = activePlansResponseModel.plans.buttonLabel,
                basePrice = activePlansResponseModel.plans.basePrice
            )
        )
        benefitWallList.addAll(activePlansResponseModel.benefits.toBenefitsDomainList())
        return PaywallPlansModel(
            presentationInfo = paywallPresentationInfoModel,
            plans = plansList,
            benefits = benefitWallList
        )
    }

    /**
     * A non-null error is returned as is. A null error is replaced with a `BaseErrorData` whose
     * body is a fixed placeholder text, so callers never get a null error from `getActivePlans`.
     */
    private fun handlePlansErrorResponse(baseError: BaseErrorData<String>?): BaseErrorData<String> {
        // TODO implement errorHandling
        return baseError ?: BaseErrorData(errorBody = "Erro nulo : TODO")
    }

    /**
     * Builds the token payload from the account id, the card and the optional `test` flag. On
     * success only the token `id` is kept, and it may be null. On failure the error body is
     * reduced to one `IUGUSubscriptionErrorTypeDomain` value by
     * `handleCreateIUGUTokenErrorResponse`.
     */
    override suspend fun createIUGUToken(
        accountId: String,
        card: CreditCardDomain,
        test: Boolean?
    ): CompleteResultWrapper<String?, IUGUSubscriptionErrorTypeDomain> {
        val createTokenModel = IUGUCreateTokenPayloadModel.fromDomain(accountId, card, test)
        return remoteDataSource.createIUGUToken(createTokenModel).transform(
            mapperSuccessFunction = { it.id },
            mapperErrorFunction = {
                (handleCreateIUGUTokenErrorResponse(it))
            }
        )
    }

    /**
     * On failure only the message inside the error body is kept. It is null when the error, its
     * body or its message is null, so callers must handle a null error value.
     */
    override suspend fun validateCoupon(
        planStoreId: String,
        couponCode: String,
        couponType: String
    ): CompleteResultWrapper<IUGUCouponModel, String?> {
        val validateCouponModel = IUGUCouponPayloadModel(planStoreId, couponCode, couponType)
        return remoteDataSource.validateCoupon(validateCouponModel).transform(
            mapperSuccessFunction = { it.toDomain() },
            mapperErrorFunction = {
                it?.errorBody?.message
            }
        )
    }

    /**
     * Bank-slip subscription sends no payment type (null), an empty custom-variable list and the
     * method string "bank_slip". Any failure is reduced to the `message` of the raw `ApiResponse`,
     * which is null when no error body came back.
     */
    override suspend fun subscribeIUGUBankSlip(
        planId: String,
        userId: Int,
        cpf: String,
        email: String,
        name: String,
        completeAddressModel: CompleteAddressModel,
        userCellphone: String?
    ): ResultWrapper<SubscriptionApiResponse, String?> {
        // Arguments are positional, so their order must match the `IUGUClientPayloadModel`
        // constructor exactly.
        val iuguClientModel =
            IUGUClientPayloadModel(
                cpf, email, name, completeAddressModel.address,
                completeAddressModel.district, completeAddressModel.city, completeAddressModel.uf,
                completeAddressModel.district, completeAddressModel.complement,
                completeAddressModel.number, completeAddressModel.postalCode
            )
        val iuguUserModel = IUGUUserPayloadModel(cpf = cpf, id = userId.toString())
        val iuguCustomVariablePayloadModelList = mutableListOf<IUGUCustomVariablePayloadModel>()
        val requestModel = IUGUSubscribePayloadModel(
            iuguClientModel, null,
            iuguCustomVariablePayloadModelList, planId, iuguUserModel, "bank_slip"
        )
        return subscribeIUGU(requestModel).transformError { it?.message }
    }

    /**
     * Credit-card subscription sends the token as the payment type and the method string
     * "credit_card". The raw error is converted into an `IUGUSubscriptionErrorViewModel`, or null.
     */
    override suspend fun subscribeIUGU(
        userId: Int,
        userName: String,
        userEmail: String,
        cpf: String,
        planId: String,
        token: String,
        installmentsQty: Int,
        couponCode: String?
    ): ResultWrapper<SubscriptionApiResponse, IUGUSubscriptionErrorViewModel?> {
        // The installment count is always sent. For example, `installmentsQty` = 3 and a null
        // coupon give exactly one variable, ("num_parcelas", "3").
        val iuguCustomVariablePayloadModelList = arrayListOf(
            IUGUCustomVariablePayloadModel(
                "num_parcelas",
                installmentsQty.toString()
            )
        )
        // Only null skips the coupon variable; an empty string is still sent as "cupom_desconto".
        if (couponCode != null) {
            iuguCustomVariablePayloadModelList.add(
                IUGUCustomVariablePayloadModel(
                    "cupom_desconto",
                    couponCode
                )
            )
        }
        // This path passes only cpf, email and name, unlike the bank-slip path, which also fills
        // address fields.
        val iuguClientModel = IUGUClientPayloadModel(cpf, userEmail, userName)
        val iuguPaymentTypePayloadModel = IUGUPaymentTypePayloadModel(token)
        val iuguUserModel = IUGUUserPayloadModel(cpf = cpf, id = userId.toString())
        val requestModel = IUGUSubscribePayloadModel(
            iuguClientModel, iuguPaymentTypePayloadModel,
            iuguCustomVariablePayloadModelList, planId, iuguUserModel, "credit_card"
        )
        // A null `ApiResponse` maps to null. When `newError` is present, its `code` must equal an
        // enum constant's name exactly, case included, and an unmatched code also yields null.
        // Without `newError`, the plain `message` goes through
        // `IUGUSubscriptionErrorViewModel.new`.
        return subscribeIUGU(requestModel).transformError {
            it?.let { response ->
                val newError = response.newError
                if (newError != null) {
                    // Only error codes known to the domain produce an error model
                    IUGUSubscriptionErrorTypeDomain.values().find { domain -> domain.name == newError.code }
                        ?.let { domain -> IUGUSubscriptionErrorViewModel(newError.message, domain) }
                } else {
                    IUGUSubscriptionErrorViewModel.new(response.message)
                }
            }
        }
    }

    /**
     * Shared by both public subscribe paths, so their success rule is the same: a non-null success
     * body with any status other than ACCEPTED.
     */
    private suspend fun subscribeIUGU(requestModel: IUGUSubscribePayloadModel): ResultWrapper<SubscriptionApiResponse, ApiResponse> {
        val response = remoteDataSource.subscribeIUGU(requestModel)
        response.success?.let {
            // An ACCEPTED status is reported as an error with the returned error body
            return if (response.statusType == StatusType.ACCEPTED) {
                ResultWrapper(error = response.error?.errorBody)
            } else {
                ResultWrapper(it)
            }
        }
        // Reached only when there is no success body. The error body can still be null here, which
        // is why both callers map the error with a null-aware lambda.
        return ResultWrapper(error = response.error?.errorBody)
    }

    /**
     * The fields are checked in a fixed order (method, number, year) and the first non-empty
     * collection decides the result. For example, an empty `method`, a one-element `number` and a
     * non-empty `year` give CREDIT_CARD_NUMBER. A null error, body or `errors` object gives
     * CREDIT_CARD_UNDEFINED, and so do three empty or null fields.
     */
    private fun handleCreateIUGUTokenErrorResponse(baseError: BaseErrorData<IUGUCreateTokenErrorResponseModel>?): IUGUSubscriptionErrorTypeDomain {
        return baseError?.errorBody?.errors?.let { iuguSubscriptionErrorModel ->
            when {
                iuguSubscriptionErrorModel.method.isNotNullOrEmpty() -> {
                    IUGUSubscriptionErrorTypeDomain.CREDIT_CARD_METHOD
                }
                iuguSubscriptionErrorModel.number.isNotNullOrEmpty() -> {
                    IUGUSubscriptionErrorTypeDomain.CREDIT_CARD_NUMBER
                }
                iuguSubscriptionErrorModel.year.isNotNullOrEmpty() -> {
                    IUGUSubscriptionErrorTypeDomain.CREDIT_CARD_YEAR
                }
                else -> {
                    IUGUSubscriptionErrorTypeDomain.CREDIT_CARD_UNDEFINED
                }
            }
        } ?: IUGUSubscriptionErrorTypeDomain.CREDIT_CARD_UNDEFINED
    }

    /**
     * Only `userStoreId` and `token` are taken from the management response. Any missing success
     * body becomes DEFAULT_ERROR carrying the error message, which may be null.
     */
    override suspend fun getIUGUSubscriptionInfo(userId: Int): ResultWrapper<IUGUSubscriptionInfoModel, BaseErrorData<BaseErrorStatus>> {
        val response = remoteDataSource.fetchSubscriptionManagement(userId)
        return response.success?.let { result ->
            ResultWrapper(
                success = IUGUSubscriptionInfoModel(
                    userStoreId = result.userStoreId,
                    subscriptionToken = result.token
                )
            )
        } ?: ResultWrapper(
            error = BaseErrorData(
                BaseErrorStatus.DEFAULT_ERROR,
                response.error?.errorMessage
            )
        )
    }

    /**
     * Returns just the `id` of the fetched payment method. Failure follows the same DEFAULT_ERROR
     * pattern as `getIUGUSubscriptionInfo`.
     */
    override suspend fun getRegisteredCreditCardId(iuguClientId: String): ResultWrapper<String, BaseErrorData<BaseErrorStatus>> {
        val response = remoteDataSource.fetchIUGUPaymentMethod(iuguClientId)
        return response.success?.let { result ->
            ResultWrapper(
                success = result.id
            )
        } ?: ResultWrapper(
            error = BaseErrorData(
                BaseErrorStatus.DEFAULT_ERROR,
                response.error?.errorMessage
            )
        )
    }

    /**
     * The content of the success body is ignored: any non-null success gives `true`, and a null
     * one gives DEFAULT_ERROR with the error message.
     */
    override suspend fun updateCreditCard(
        userId: Int,
        iuguClientId: String,
        subscriptionId: String,
        currentCreditCardId: String,
        newCreditCardToken: String
    ): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>> {
        val response = remoteDataSource.updateCreditCard(
            userId = userId,
            iuguClientId = iuguClientId,
            subscriptionId = subscriptionId,
            currentCreditCardId = currentCreditCardId,
            newCreditCardToken = newCreditCardToken
        )
        return if (response.success != null) {
            ResultWrapper(success = true)
        } else {
            ResultWrapper(
                error = BaseErrorData(
                    BaseErrorStatus.DEFAULT_ERROR,
                    response.error?.errorMessage
                )
            )
        }
    }

    /**
     * Both failure kinds use DATA_NOT_FOUND. A failed request carries the nested error message,
     * while an incomplete address carries no message.
     */
    override suspend fun getCompleteAddress(postalCode: String): ResultWrapper<CompleteAddressModel, BaseErrorData<BaseErrorStatus>> {
        val response = remoteDataSource.getCompleteAddress(postalCode)
        return response.success?.let {
            // Only address, city, district and uf must be present. Number, complement and postal
            // code are not checked, so they may still be null in a successful result.
            if (it.address != null && it.city != null && it.district != null && it.uf != null) {
                ResultWrapper(success = it)
            } else {
                ResultWrapper(
                    error = BaseErrorData(
                        BaseErrorStatus.DATA_NOT_FOUND,
                        null
                    )
                )
            }
        } ?: ResultWrapper(
            error = BaseErrorData(
                BaseErrorStatus.DATA_NOT_FOUND,
                response.error?.errorBody?.error?.message
            )
        )
    }

    /**
     * Unlike `getPaywallStyle`, the error here is the bare status with no `BaseErrorData` wrapper.
     */
    override fun getCarouselBenefits(): ResultWrapper<FeatureFlagModel<List<CarouselBenefitModel<*>>>, BaseErrorStatus> {
        val carouselBenefits = remoteDataSource.getCarouselBenefits()
        // A disabled flag is a success with `enabled` = false and no content. An enabled flag with
        // an empty list is a success with an empty list, not an error.
        return if (carouselBenefits.enabled) {
            carouselBenefits.data?.let {
                // Each remote benefit is converted one to one, so the order and count match the
                // remote list.
                val model = it.map { benefit -> benefit.toDomain() }
                ResultWrapper(
                    success = FeatureFlagModel(
                        enabled = true,
                        dataContent = model
                    )
                )
            } ?: ResultWrapper(error = BaseErrorStatus.FEATURE_FLAG_ENABLED_WITHOUT_DATA)
        } else {
            ResultWrapper(
                success = FeatureFlagModel(
                    enabled = false
                )
            )
        }
    }

    /**
     * Reads synchronously from the local source. A missing entry gives DATA_NOT_FOUND, and a
     * present one is mapped with `mapToDomain`.
     */
    override fun getFreeTasting(): ResultWrapper<FreeTastingModel, BaseErrorStatus> {
        val response = localDataSource.getFreeTastingFromSharedPrefs()
        return response?.let {
            ResultWrapper(
                success = response.mapToDomain()
            )
        } ?: ResultWrapper(
            error = BaseErrorStatus.DATA_NOT_FOUND
        )
    }

    /**
     * The order matters: load the stored subscription, mark its free tasting inactive, save it,
     * and only after a successful save clear the separate free tasting entry. If saving fails,
     * that entry stays in place. Fixed fallback messages are used when a source returns no error
     * text.
     */
    override suspend fun removeFreeTasting(): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>> {
        val subscriptionResult = localDataSource.getSubscription()
        subscriptionResult.success?.let {
            // When `freeTasting` is null nothing is changed, but the subscription is still saved
            // and the entry still removed.
            it.freeTasting?.active = false
            val newSubscriptionResult = localDataSource.saveSubscription(it)
            return newSubscriptionResult.success?.let {
                // The saved free tasting goes too, so the home stops showing it.
                localDataSource.removeFreeTastingFromSharedPrefs()
                ResultWrapper(success = true)
            } ?: ResultWrapper(
                error = BaseErrorData(
                    BaseErrorStatus.DEFAULT_ERROR,
                    newSubscriptionResult.error ?: "Error while saving subscription"
                )
            )
        } ?: run {
            return ResultWrapper(
                error = BaseErrorData(
                    BaseErrorStatus.DEFAULT_ERROR,
                    subscriptionResult.error ?: "Error while getting subscription"
                )
            )
        }
    }

    /**
     * Two failures are told apart: a failed load keeps the source's error text, while a loaded
     * subscription that `mapToSubscriptionModel` turns into null gives DEFAULT_ERROR with no
     * message.
     */
    override suspend fun getUserSubscription(): ResultWrapper<SubscriptionModel, BaseErrorData<BaseErrorStatus>> {
        val subscriptionApiResponse = localDataSource.getSubscription()
        subscriptionApiResponse.success?.let { domain ->
            val subscriptionInfo = domain.mapToSubscriptionModel()
            return if (subscriptionInfo != null) {
                ResultWrapper(success = subscriptionInfo)
            } else {
                logTimber().d("Subscription info model is null")
                ResultWrapper(
                    error = BaseErrorData(BaseErrorStatus.DEFAULT_ERROR)
                )
            }
        } ?: run {
            logTimber().d("getting subscription has no success: ${subscriptionApiResponse.error}")
            return ResultWrapper(
                error = BaseErrorData(
                    BaseErrorStatus.DEFAULT_ERROR,
                    subscriptionApiResponse.error
                )
            )
        }
    }

    /**
     * Returns the stored `SubscriptionApiResponse` unchanged, with no domain mapping. A failed
     * load becomes DEFAULT_ERROR with the source's error text.
     */
    override suspend fun getSubscriptionApiResponse(): ResultWrapper<SubscriptionApiResponse, BaseErrorData<BaseErrorStatus>> {
        val subscriptionApiResponse = localDataSource.getSubscription()
        subscriptionApiResponse.success?.let { domain ->
            return ResultWrapper(success = domain)
        } ?: run {
            logTimber().d("getting subscription has no success: ${subscriptionApiResponse.error}")
            return ResultWrapper(
                error = BaseErrorData(
                    BaseErrorStatus.DEFAULT_ERROR,
                    subscriptionApiResponse.error
                )
            )
        }
    }

    /**
     * Passes straight through to the local source, which holds the decision; the repository adds
     * no rule of its own.
     */
    override fun isToShowStorePriceChangeFlow(): Boolean {
        return localDataSource.isToShowStorePriceChangeFlow()
    }

    /**
     * Delegates the date update entirely to the local source.
     */
    override fun updateStorePriceChangeFlowLastShowDate() {
        localDataSource.updateStorePriceChangeFlowLastShowDate()
    }

    /**
     * Delegates the flag read entirely to the local source.
     */
    override fun isEnabledSuspendedSubscriptionBanner(): Boolean {
        return localDataSource.isEnabledSuspendedSubscriptionBanner()
    }

    /**
     * True only for a non-null collection with at least one element.
     * `handleCreateIUGUTokenErrorResponse` relies on this to treat null and empty fields alike.
     */
    private fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean {
        return this.isNullOrEmpty().not()
    }
}
