/*
 * Sends a coupon code under "codigo"; the fixed type beside it stays outside equality.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUValidateCouponRequest(
        @SerializedName("codigo")
        @Expose
        val code: String) {

    @SerializedName("tipo")
    @Expose
    val type = "desconto"
}
