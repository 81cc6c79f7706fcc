/*
 * Parsed plans payload: a button label, a base-price object and the plan list, with each nested
 * JSON object decoded into its own response model.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlansResponseModel(@Expose @SerializedName("buttonLabel") val buttonLabel: String,
                              @Expose @SerializedName("basePrice") val basePrice: PlansBasePriceResponse,
                              @Expose @SerializedName("list") val list: List<PlanResponseModel>)
