/*
 * Gson envelope for an IUGU coupon reply, pairing a code and a message with the nested coupon data
 * object.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCouponBaseResponseModel(
    @Expose
    @SerializedName("code")
    val code: String,
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("data")
    val data: IUGUCouponDataResponseModel
)
