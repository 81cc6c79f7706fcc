/*
 * Wraps the object under the JSON key "coupon" so Gson can parse it as IUGUCouponResponseModel.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCouponDataResponseModel(
  @field:Expose
  @field:SerializedName("coupon")
  val coupon: IUGUCouponResponseModel
)
