package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Price after the discount. The number, the display-ready text and the currency are all kept as
 * sent.
 */
data class IUGUCouponDiscountedPlanResponseModel(
  @field:Expose
  @field:SerializedName("value")
  val value: Float,
  @field:Expose
  @field:SerializedName("formattedValue")
  val formattedValue: String,
  @field:Expose
  @field:SerializedName("currency")
  val currency: String
)
