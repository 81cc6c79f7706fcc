/*
 * Gson reads the free-tasting record from the subscription API into this model, and mapToDomain
 * turns it into a FreeTastingModel. Display colors and texts come from the nested options object.
 * When the payload has no options, mapToDomain falls back to the fixed defaults built by the
 * options class. The companion builds an inactive placeholder with id and variantId of -1 and
 * blank option texts.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toDate
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingButtonModel
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModalModel
import br.com.telvidor.medprescricao.v7.domain.entity.FreeTastingModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriptionFreeTastingModelApiResponse(
    @SerializedName("active")
    @Expose
    var active: Boolean,
    @SerializedName("id")
    @Expose
    var id: Int,
    @SerializedName("endDate")
    @Expose
    var endDate: String,
    @SerializedName("variantId")
    @Expose
    var variantId: Int,
    @SerializedName("options")
    @Expose
    var options: SubscriptionFreeTastingOptionsModelApiResponse? = null
) {
    companion object {
        fun newInactiveFreeTasting(): SubscriptionFreeTastingModelApiResponse {
            return SubscriptionFreeTastingModelApiResponse(
                active = false,
                id = -1,
                endDate = "",
                variantId = -1,
                options = SubscriptionFreeTastingOptionsModelApiResponse(
                    backgroundColor = "",
                    textColor = "",
                    title = "",
                    subtitle = ""
                )
            )
        }
    }

    fun mapToDomain(): FreeTastingModel {
        // Copying the mutable property into a local val lets the Elvis fallback give a non-null
        // options value for every later field read.
        val options = this.options
            ?: SubscriptionFreeTastingOptionsModelApiResponse.newDeprecatedFreeTastingOptions()
        return FreeTastingModel(
            id = id,
            variantId = variantId,
            endDate = endDate.toDate(SupportedDateFormat.FREE_TASTING),
            backgroundColor = options.backgroundColor,
            textColor = options.textColor,
            title = options.title,
            subTitle = options.subtitle,
            modal = options.infoModal?.let {
                // Built only when infoModal is present; otherwise the domain modal stays null.
                FreeTastingModalModel(
                    title = it.title,
                    body = it.body
                )
            },
            button = options.button?.let {
                // Likewise, a missing button block leaves the domain button null.
                FreeTastingButtonModel(
                    backgroundColor = it.backgroundColor,
                    textColor = it.textColor,
                    label = it.label
                )
            }
        )
    }

}
