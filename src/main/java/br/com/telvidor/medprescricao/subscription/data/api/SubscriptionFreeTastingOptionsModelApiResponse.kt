/*
 * Gson model for the colors, texts and optional info modal and button of a free-tasting banner.
 * SubscriptionFreeTastingModelApiResponse.mapToDomain reads it and uses the companion defaults
 * when the options block is missing.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriptionFreeTastingOptionsModelApiResponse(
    @SerializedName("backgroundColor")
    @Expose
    var backgroundColor: String,
    @SerializedName("textColor")
    @Expose
    var textColor: String,
    @SerializedName("title")
    @Expose
    var title: String,
    @SerializedName("subtitle")
    @Expose
    var subtitle: String,
    @SerializedName("infoModal")
    @Expose
    var infoModal: SubscriptionFreeTastingModalModelApiResponse? = null,
    @SerializedName("button")
    @Expose
    var button: SubscriptionFreeTastingButtonModelApiResponse? = null
) {
    companion object {
        /**
         * Supplies fixed colors and texts and leaves infoModal and button at their null defaults,
         * so both are null in the mapped domain model.
         */
        fun newDeprecatedFreeTastingOptions(): SubscriptionFreeTastingOptionsModelApiResponse {
            return SubscriptionFreeTastingOptionsModelApiResponse(
                backgroundColor = "#6D2670",
                textColor = "#FFFFFF",
                title = "CONTEÚDO TESTE",
                subtitle = "LIBERADO PARA VOCÊ"
            )
        }
    }
}
