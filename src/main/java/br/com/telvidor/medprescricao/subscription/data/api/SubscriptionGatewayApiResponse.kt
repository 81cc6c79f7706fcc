package br.com.telvidor.medprescricao.subscription.data.api

import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriptionGatewayApiResponse(
    @SerializedName("id")
    @Expose
    var id: Int,
    @SerializedName("name")
    @Expose
    var name: String
) {

    /**
     * Matching is exact and case-sensitive; for example, "Android" or any unlisted name yields
     * UNDEFINED.
     */
    fun toDomain(): PlanGatewayModel {
        return when (name) {
            "telvidor" -> PlanGatewayModel.TELVIDOR
            "android" -> PlanGatewayModel.GOOGLE_PLAY
            "ios" -> PlanGatewayModel.IOS
            "iugu" -> PlanGatewayModel.IUGU
            else -> PlanGatewayModel.UNDEFINED
        }
    }
}
