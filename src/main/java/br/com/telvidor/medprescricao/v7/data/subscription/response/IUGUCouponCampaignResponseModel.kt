package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Campaign block nested in a coupon. Its expiresAt is kept as the raw JSON string.
 */
data class IUGUCouponCampaignResponseModel(
  @field:Expose
  @field:SerializedName("id")
  val id: Int,
  @field:Expose
  @field:SerializedName("name")
  val name: String,
  @field:Expose
  @field:SerializedName("expiresAt")
  val expiresAt: String
)
