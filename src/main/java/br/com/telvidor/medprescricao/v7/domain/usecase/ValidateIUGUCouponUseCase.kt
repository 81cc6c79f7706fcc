/*
 * Validates a coupon code for a plan's store id through the subscription repository. It returns
 * the repository's ResultWrapper, holding either an IUGUCouponModel or a nullable error message,
 * unchanged.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.v7.domain.base.BaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUCouponModel
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

class ValidateIUGUCouponUseCase(
    private val subscriptionRepository: SubscriptionRepository
) : BaseUseCase<ResultWrapper<IUGUCouponModel, String?>, ValidateIUGUCouponUseCase.Params>() {

    /**
     * A null couponType is replaced by "desconto" before the call, so Params(plan, code, null) is
     * validated as that type.
     */
    override suspend fun run(params: Params): ResultWrapper<IUGUCouponModel, String?> =
        subscriptionRepository.validateCoupon(
            params.planStoreId, params.couponCode, params.couponType ?: "desconto"
        )

    data class Params(
        val planStoreId: String,
        val couponCode: String,
        val couponType: String?
    )
}
