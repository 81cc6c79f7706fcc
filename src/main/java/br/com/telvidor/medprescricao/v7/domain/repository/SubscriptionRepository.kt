/*
 * Declares the subscription and payment contract. It covers reading the user's subscription, plans
 * and address, creating an IUGU card token, subscribing by card or bank slip, updating the stored
 * card, validating coupons, and reading paywall style, free tasting and carousel benefits. Error
 * types differ from method to method: BaseErrorData, bare BaseErrorStatus, nullable Strings, and
 * IUGU-specific types. So each caller handles failure in its own way. A token String returned by
 * createIUGUToken has the type that subscribeIUGU and updateCreditCard expect. Its success value
 * is nullable, though, so it must be checked for null before it is passed on.
 */
package br.com.telvidor.medprescricao.v7.domain.repository

import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import br.com.telvidor.medprescricao.v7.domain.entity.CreditCardDomain
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModel
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUCouponModel
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUSubscriptionErrorTypeDomain
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUSubscriptionInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallPlansModel
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallStyleModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionModel
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUSubscriptionErrorViewModel

interface SubscriptionRepository {

    suspend fun getUserSubscription(): ResultWrapper<SubscriptionModel, BaseErrorData<BaseErrorStatus>>

    suspend fun getCompleteAddress(postalCode: String): ResultWrapper<CompleteAddressModel, BaseErrorData<BaseErrorStatus>>

    /**
     * offerId may be null. Uses the complete wrapper, with error data holding a String.
     */
    suspend fun getActivePlans(offerId: Int?): CompleteResultWrapper<PaywallPlansModel, BaseErrorData<String>>

    /**
     * test is nullable and defaults to false. A successful result may still hold a null token.
     */
    suspend fun createIUGUToken(
        accountId: String,
        card: CreditCardDomain,
        test: Boolean? = false
    ): CompleteResultWrapper<String?, IUGUSubscriptionErrorTypeDomain>

    /**
     * A bank slip subscription needs the full address model. The cellphone is optional, and the
     * error side is a nullable String.
     */
    suspend fun subscribeIUGUBankSlip(
        planId: String,
        userId: Int,
        cpf: String,
        email: String,
        name: String,
        completeAddressModel: CompleteAddressModel,
        userCellphone: String?,
    ): ResultWrapper<SubscriptionApiResponse, String?>

    /**
     * token must not be null here. couponCode may be omitted and then defaults to null, and
     * installmentsQty gives the number of installments.
     */
    suspend fun subscribeIUGU(
        userId: Int,
        userName: String,
        userEmail: String,
        cpf: String,
        planId: String,
        token: String,
        installmentsQty: Int,
        couponCode: String? = null
    ): ResultWrapper<SubscriptionApiResponse, IUGUSubscriptionErrorViewModel?>

    /**
     * Looks up a card id by IUGU client id. The String it returns fits the currentCreditCardId
     * argument of updateCreditCard.
     */
    suspend fun getRegisteredCreditCardId(iuguClientId: String): ResultWrapper<String, BaseErrorData<BaseErrorStatus>>

    /**
     * Takes both the current card id and a new card token; success carries a Boolean.
     */
    suspend fun updateCreditCard(
        userId: Int,
        iuguClientId: String,
        subscriptionId: String,
        currentCreditCardId: String,
        newCreditCardToken: String
    ): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>>

    suspend fun getIUGUSubscriptionInfo(userId: Int): ResultWrapper<IUGUSubscriptionInfoModel, BaseErrorData<BaseErrorStatus>>

    suspend fun getSubscriptionApiResponse(): ResultWrapper<SubscriptionApiResponse, BaseErrorData<BaseErrorStatus>>

    /**
     * Yields a ResultWrapper that may hold an error.
     */
    fun getPaywallStyle(): ResultWrapper<FeatureFlagModel<PaywallStyleModel>, BaseErrorData<BaseErrorStatus>>

    /**
     * Takes no user, unlike AuthenticationRepository.removeFreeTasting, and yields a Boolean
     * instead of a User.
     */
    suspend fun removeFreeTasting(): ResultWrapper<Boolean, BaseErrorData<BaseErrorStatus>>

    fun getFreeTasting(): ResultWrapper<FreeTastingModel, BaseErrorStatus>

    /**
     * Checks a coupon code against a plan's store id and a coupon type; the error message may be
     * null.
     */
    suspend fun validateCoupon(
        planStoreId: String,
        couponCode: String,
        couponType: String
    ): CompleteResultWrapper<IUGUCouponModel, String?>

    /**
     * Neither this check nor updateStorePriceChangeFlowLastShowDate takes any arguments, so all
     * the state they use stays inside the implementation.
     */
    fun isToShowStorePriceChangeFlow(): Boolean

    fun updateStorePriceChangeFlowLastShowDate()

    /**
     * The star projection lets the list hold benefit models with different type arguments.
     */
    fun getCarouselBenefits(): ResultWrapper<FeatureFlagModel<List<CarouselBenefitModel<*>>>, BaseErrorStatus>

    fun isEnabledSuspendedSubscriptionBanner(): Boolean
}
