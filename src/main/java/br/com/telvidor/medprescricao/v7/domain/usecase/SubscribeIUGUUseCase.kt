/*
 * Starts a token-based subscription by handing Params to SubscriptionRepository.subscribeIUGU and
 * returning its ResultWrapper as is. The error side of the result is a nullable
 * IUGUSubscriptionErrorViewModel rather than a plain string. No state is held beyond the injected
 * repository.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionApiResponse
import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUSubscriptionErrorViewModel

class SubscribeIUGUUseCase(
    private val subscriptionRepository: SubscriptionRepository
) : BaseUseCase<ResultWrapper<SubscriptionApiResponse, IUGUSubscriptionErrorViewModel?>,
        SubscribeIUGUUseCase.Params>() {

    /**
     * The return type is inferred from the repository call, so it must keep matching the
     * ResultWrapper type given to BaseUseCase. Arguments follow the repository's positional order.
     */
    override suspend fun run(params: Params) =
        subscriptionRepository.subscribeIUGU(
            params.userId,
            params.userName,
            params.userEmail,
            params.cpf,
            params.planId,
            params.token,
            params.installmentsQty,
            params.couponCode
        )


    /**
     * installmentsQty defaults to 12 and couponCode to null, so Params built with only the
     * required fields asks for twelve installments without a coupon.
     */
    data class Params(
        val userId: Int,
        val userName: String,
        val userEmail: String,
        val cpf: String,
        val planId: String,
        val token: String,
        val installmentsQty: Int = 12,
        val couponCode: String? = null
    )
}
