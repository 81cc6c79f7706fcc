/*
 * Calls three injected API clients for subscription plans, payment tokens, coupon checks,
 * subscribing, subscription management, payment methods and postal-code addresses, and reads two
 * JSON objects from remote config. Every network method returns a CompleteResultWrapper. Except
 * validateCoupon, each hands its response to ApiResponseHandler.build and turns any thrown
 * exception into a wrapper holding the exception message and a StatusType picked from the
 * exception's class. validateCoupon parses the error body itself and lets exceptions reach its
 * caller. The two remote-config readers are plain, non-suspending calls that deserialize a keyed
 * value into FeatureFlagResponseModel.
 */
package br.com.telvidor.medprescricao.v7.data.subscription

import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.network.data.NewApiResponseError
import br.com.telvidor.medprescricao.network.data.OldApiResponseError
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.v7.data.base.ApiResponseHandler
import br.com.telvidor.medprescricao.v7.data.base.BaseDataSourceImpl
import br.com.telvidor.medprescricao.v7.data.base.FeatureFlagResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUChangePaymentMethodPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUCouponPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUCreateTokenPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUPaymentMethodPayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.request.IUGUSubscribePayloadModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.ActivePlansResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.CarouselBenefitResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.IUGUCouponResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.IUGUCreateTokenErrorResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.IUGUCreateTokenSuccessResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.IUGUPaymentMethodResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.SubscriptionManagementResponseModel
import br.com.telvidor.medprescricao.v7.data.subscription.response.ZipCodeErrorResponseModel
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.StatusType
import br.com.telvidor.medprescricao.v7.domain.entity.CompleteAddressModel
import br.com.telvidor.medprescricao.v7.domain.entity.PaywallStyleModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * subscriptionApi serves plans, coupons, subscribing, management info and payment methods; iuguApi
 * is used only for token creation, and zipCodeApi only for address lookup.
 */
class SubscriptionRemoteDataSource (
	private val subscriptionApi : SubscriptionApi,
	private val iuguApi : IUGUApi,
	private val zipCodeApi: ZipCodeApi
) : BaseDataSourceImpl() {

	/**
	 * A null offerId skips the offer endpoint entirely; any non-null id, including 0, is sent to
	 * getOfferAvailablePlans.
	 */
	suspend fun fetchActivePlansFromSubscriptionApi(
		offerId: Int?
	): CompleteResultWrapper<ActivePlansResponseModel, BaseErrorData<String>> {
		return try {
			// Without an offer, or when the offer request gives no response, the general plans are fetched
			val response = offerId?.let { subscriptionApi.getOfferAvailablePlans(it) } ?: subscriptionApi.getAvailablePlans()
			// ApiResponseHandler.build decides how the response becomes a success or an error
			// wrapper; this method adds only the exception mapping below.
			ApiResponseHandler.build(response)
		} catch (ex: Exception) {
			// On an exception the wrapper holds just the exception message and a status, with no
			// error body, so callers must branch on statusType.
			CompleteResultWrapper(
				error = BaseErrorData(
					errorMessage = ex.message
				),
				statusType = when (ex) {
					is SocketTimeoutException -> {
						StatusType.SOCKET_TIMEOUT_EXCEPTION
					}
					is UnknownHostException -> {
						StatusType.UNKNOWN_HOST_EXCEPTION
					}
					is ConnectException -> {
						StatusType.CONNECT_EXCEPTION
					}
					is NoRouteToHostException -> {
						StatusType.NO_ROUTE_TO_HOST_EXCEPTION
					}
					is IOException -> {
						StatusType.IO_EXCEPTION
					}
					else -> {
						StatusType.DEFAULT_EXCEPTION
					}
				}
			)
		}
	}

	/**
	 * Unlike the other calls, a failed token request is typed with
	 * IUGUCreateTokenErrorResponseModel, so callers get the payment provider's own error shape.
	 */
	suspend fun createIUGUToken(
		params: IUGUCreateTokenPayloadModel
	): CompleteResultWrapper<IUGUCreateTokenSuccessResponseModel, BaseErrorData<IUGUCreateTokenErrorResponseModel>> {
		return try {
			val response = iuguApi.createToken(params)
			ApiResponseHandler.build(response)
		} catch (ex: Exception) {
			CompleteResultWrapper(
				error = BaseErrorData(
					errorMessage = ex.message
				),
				statusType = when (ex) {
					is SocketTimeoutException -> {
						StatusType.SOCKET_TIMEOUT_EXCEPTION
					}
					is UnknownHostException -> {
						StatusType.UNKNOWN_HOST_EXCEPTION
					}
					is ConnectException -> {
						StatusType.CONNECT_EXCEPTION
					}
					is NoRouteToHostException -> {
						StatusType.NO_ROUTE_TO_HOST_EXCEPTION
					}
					is IOException -> {
						StatusType.IO_EXCEPTION
					}
					else -> {
						StatusType.DEFAULT_EXCEPTION
					}
				}
			)
		}
	}

	/**
	 * There is no try/catch here, so network failures and malformed error JSON propagate as
	 * exceptions instead of becoming a StatusType.
	 */
	suspend fun validateCoupon(params: IUGUCouponPayloadModel): CompleteResultWrapper<IUGUCouponResponseModel, BaseErrorData<ApiResponse>> {
		val response = subscriptionApi.validateCoupon(params.planStoreId, params.couponCode, params.couponType)

		// The response is unpacked here rather than through ApiResponseHandler, because its error
		// body needs format-specific parsing.
		return if (response.isSuccessful) {
			CompleteResultWrapper(
				success = response.body()?.data?.coupon
			)
		} else {
			// The error body is read into a string once and reused, because a response body stream
			// can be consumed only a single time.
			val errorBody = response.errorBody()?.string()

			// Unprocessable entity errors come in the old error format
			val error = if (response.code() == StatusType.UNPROCESSABLE_ENTITY.code) {
				// The anonymous TypeToken subclass gives Gson the target type; a null error body
				// skips parsing and yields ApiResponse(null, null).
				val errorModel: OldApiResponseError? = errorBody?.let { Gson().fromJson(errorBody, object : TypeToken<OldApiResponseError>() {}.type) }
				ApiResponse(errorModel?.code, errorModel?.message)
			} else {
				// Every non-success code other than unprocessable entity, for example 400 or 500,
				// is parsed with the new error model.
				val errorModel: NewApiResponseError? = errorBody?.let { Gson().fromJson(errorBody, object : TypeToken<NewApiResponseError>() {}.type) }
				ApiResponse(errorModel?.code, errorModel?.message)
			}
			// The parsed message is copied into errorMessage so callers reading only the message
			// still get the server's text.
			CompleteResultWrapper(
				error = BaseErrorData(
					errorBody = error,
					errorMessage = error.message
				)
			)
		}
	}

	/**
	 * The user id comes from the nested updateUser of the payload and is sent next to the full
	 * payload, so updateUser must be filled before calling.
	 */
	suspend fun subscribeIUGU(params: IUGUSubscribePayloadModel): CompleteResultWrapper<SubscriptionApiResponse, BaseErrorData<ApiResponse>> {
		return try {
			val userId = params.updateUser.id
			val response = subscriptionApi.subscribeIUGU(userId, params)
			ApiResponseHandler.build(response)
		} catch (ex: Exception) {
			CompleteResultWrapper(
				error = BaseErrorData(
					errorMessage = ex.message
				),
				statusType = when (ex) {
					is SocketTimeoutException -> {
						StatusType.SOCKET_TIMEOUT_EXCEPTION
					}
					is UnknownHostException -> {
						StatusType.UNKNOWN_HOST_EXCEPTION
					}
					is ConnectException -> {
						StatusType.CONNECT_EXCEPTION
					}
					is NoRouteToHostException -> {
						StatusType.NO_ROUTE_TO_HOST_EXCEPTION
					}
					is IOException -> {
						StatusType.IO_EXCEPTION
					}
					else -> {
						StatusType.DEFAULT_EXCEPTION
					}
				}
			)
		}
	}

	suspend fun fetchSubscriptionManagement(userId: Int): CompleteResultWrapper<SubscriptionManagementResponseModel, BaseErrorData<ApiResponse>> {
		return try {
			// The numeric id is sent as text, so 42 goes out as "42".
			val response = subscriptionApi.fetchManagementInfo(userId.toString())
			ApiResponseHandler.build(response)
		} catch (ex: Exception) {
			CompleteResultWrapper(
				error = BaseErrorData(
					errorMessage = ex.message
				),
				statusType = when (ex) {
					is SocketTimeoutException -> {
						StatusType.SOCKET_TIMEOUT_EXCEPTION
					}
					is UnknownHostException -> {
						StatusType.UNKNOWN_HOST_EXCEPTION
					}
					is ConnectException -> {
						StatusType.CONNECT_EXCEPTION
					}
					is NoRouteToHostException -> {
						StatusType.NO_ROUTE_TO_HOST_EXCEPTION
					}
					is IOException -> {
						StatusType.IO_EXCEPTION
					}
					else -> {
						StatusType.DEFAULT_EXCEPTION
					}
				}
			)
		}
	}

	/**
	 * The payment methods are looked up by the customer id passed in, not by the app's user id.
	 */
	suspend fun fetchIUGUPaymentMethod(iuguClientId: String): CompleteResultWrapper<IUGUPaymentMethodResponseModel, BaseErrorData<ApiResponse>> {
		return try {
			val response = subscriptionApi.fetchIUGUPaymentMethod(iuguClientId)
			ApiResponseHandler.build(response)
		} catch (ex: Exception) {
			CompleteResultWrapper(
				error = BaseErrorData(
					errorMessage = ex.message
				),
				statusType = when (ex) {
					is SocketTimeoutException -> {
						StatusType.SOCKET_TIMEOUT_EXCEPTION
					}
					is UnknownHostException -> {
						StatusType.UNKNOWN_HOST_EXCEPTION
					}
					is ConnectException -> {
						StatusType.CONNECT_EXCEPTION
					}
					is NoRouteToHostException -> {
						StatusType.NO_ROUTE_TO_HOST_EXCEPTION
					}
					is IOException -> {
						StatusType.IO_EXCEPTION
					}
					else -> {
						StatusType.DEFAULT_EXCEPTION
					}
				}
			)
		}
	}

	suspend fun updateCreditCard(userId: Int, iuguClientId: String, subscriptionId: String, currentCreditCardId: String, newCreditCardToken: String): CompleteResultWrapper<ApiResponse, BaseErrorData<ApiResponse>> {
		return try {
			// The change request is always built as a credit-card swap: the card with
			// currentCreditCardId is replaced by the card behind newCreditCardToken, inside the
			// given subscription and customer.
			val payloadModel = IUGUChangePaymentMethodPayloadModel(
				kind = "credit_card",
				subscriptionId = subscriptionId,
				customerId = iuguClientId,
				existingPaymentMethodId = currentCreditCardId,
				newPaymentMethod = IUGUPaymentMethodPayloadModel(
					description = "Meu cartão",
					token = newCreditCardToken,
					setAsDefault = "true"
				)
			)
			val response = subscriptionApi.updatePaymentMethod(userId.toString(), payloadModel)
			ApiResponseHandler.build(response)
		} catch (ex: Exception) {
			CompleteResultWrapper(
				error = BaseErrorData(
					errorMessage = ex.message
				),
				statusType = when (ex) {
					is SocketTimeoutException -> {
						StatusType.SOCKET_TIMEOUT_EXCEPTION
					}
					is UnknownHostException -> {
						StatusType.UNKNOWN_HOST_EXCEPTION
					}
					is ConnectException -> {
						StatusType.CONNECT_EXCEPTION
					}
					is NoRouteToHostException -> {
						StatusType.NO_ROUTE_TO_HOST_EXCEPTION
					}
					is IOException -> {
						StatusType.IO_EXCEPTION
					}
					else -> {
						StatusType.DEFAULT_EXCEPTION
					}
				}
			)
		}
	}

	/**
	 * Reads the carousel benefits stored under the "home_carousel_android" remote-config key
	 * without any network call of its own here.
	 */
	fun getCarouselBenefits(): FeatureFlagResponseModel<List<CarouselBenefitResponseModel>> {
		// An anonymous TypeToken subclass keeps the generic List element type at runtime, which a
		// plain class literal would lose to erasure.
		val carouselBenefitsType = object : TypeToken<FeatureFlagResponseModel<List<CarouselBenefitResponseModel>>>() {}.type
		return RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<List<CarouselBenefitResponseModel>>>().getObject("home_carousel_android", carouselBenefitsType)
	}

	/**
	 * Reads paywall styling from the "paywall_segmentation_android" key, with the same TypeToken
	 * technique as the carousel reader.
	 */
	fun getPaywallStyleFromRemoteConfig(): FeatureFlagResponseModel<PaywallStyleModel> {
		val paywallStyleType = object : TypeToken<FeatureFlagResponseModel<PaywallStyleModel>>() {}.type
		return RemoteConfig.RemoteConfigObjectLoader<FeatureFlagResponseModel<PaywallStyleModel>>().getObject("paywall_segmentation_android", paywallStyleType)
	}

	/**
	 * The postal code is passed through unchanged; its format is not checked, and failed lookups
	 * are typed with ZipCodeErrorResponseModel.
	 */
	suspend fun getCompleteAddress(postalCode: String): CompleteResultWrapper<CompleteAddressModel, BaseErrorData<ZipCodeErrorResponseModel>> {
		return try {
			val response = zipCodeApi.fetchAddressByPostalCode(postalCode)
			ApiResponseHandler.build(response)
		} catch (ex: Exception) {
			CompleteResultWrapper(
				error = BaseErrorData(
					errorMessage = ex.message
				),
				statusType = when (ex) {
					is SocketTimeoutException -> {
						StatusType.SOCKET_TIMEOUT_EXCEPTION
					}
					is UnknownHostException -> {
						StatusType.UNKNOWN_HOST_EXCEPTION
					}
					is ConnectException -> {
						StatusType.CONNECT_EXCEPTION
					}
					is NoRouteToHostException -> {
						StatusType.NO_ROUTE_TO_HOST_EXCEPTION
					}
					is IOException -> {
						StatusType.IO_EXCEPTION
					}
					else -> {
						StatusType.DEFAULT_EXCEPTION
					}
				}
			)
		}
	}
}
