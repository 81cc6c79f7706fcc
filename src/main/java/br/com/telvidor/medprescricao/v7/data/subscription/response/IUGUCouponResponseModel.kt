package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.IUGUCouponCampaignModel
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUCouponDiscountedPlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.IUGUCouponModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCouponResponseModel(
  @field:Expose
  @field:SerializedName("code")
  val code: String,
  @field:Expose
  @field:SerializedName("type")
  val type: String,
  @field:Expose
  @field:SerializedName("discountPercentage")
  val discountPercentage: Int,
  @field:Expose
  @field:SerializedName("days")
  val days: Int,
  @field:Expose
  @field:SerializedName("expiresAt")
  val expiresAt: String,
  @field:Expose
  @field:SerializedName("campaign")
  val campaign: IUGUCouponCampaignResponseModel,
  @field:Expose
  @field:SerializedName("discountedPlan")
  val discountedPlan: IUGUCouponDiscountedPlanResponseModel
) {
  /**
   * Builds the domain model in constructor order, copying each nested response object into its
   * domain counterpart field by field. Both expiresAt values stay unparsed strings, so any date
   * handling falls to the domain side.
   */
  fun toDomain(): IUGUCouponModel = IUGUCouponModel(
    code,
    type,
    discountPercentage,
    days,
    expiresAt,
    IUGUCouponCampaignModel(campaign.id, campaign.name, campaign.expiresAt),
    IUGUCouponDiscountedPlanModel(discountedPlan.value, discountedPlan.formattedValue, discountedPlan.currency)
  )
}
