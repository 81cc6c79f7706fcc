/*
 * Coupon validation request carrying the code, with a type that is always "desconto".
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUValidateCouponPayloadModel(
    @Expose @SerializedName(value = "codigo") val code: String
) {
    /**
     * Kept in the class body, so it cannot be set through the constructor or copy and does not
     * count in equality.
     */
    @Expose @SerializedName(value = "tipo") val type: String = "desconto"
}
