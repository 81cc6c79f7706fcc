/*
 * Holds a coupon validation reply that Gson maps from JSON, field by field through
 * @SerializedName, and reduces it to a CouponDomain. Only the code and the discount carry over.
 * The campaign, date, day-count and user fields stay on this object and are never passed on.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import br.com.telvidor.medprescricao.v7.domain.entity.CouponDomain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUValidateCouponResponse(
        @SerializedName("codigo")
        @Expose
        val code: String,

        @SerializedName("data_ativacao")
        @Expose
        val activationDate: Any,

        @SerializedName("data_expiracao")
        @Expose
        val expirationDate: String,

        @SerializedName("desconto")
        @Expose
        val discount: Int,

        @SerializedName("dias")
        @Expose
        val days: Int,

        @SerializedName("fim_campanha")
        @Expose
        val campaignEnd: String,

        @SerializedName("id_campanha")
        @Expose
        val campaignId: Int,

        @SerializedName("id_usuario")
        @Expose
        val userId: Any,

        @SerializedName("nome_campanha")
        @Expose
        val campaignName: String
) {
    /**
     * Copies just code and discount, with no checks on them. For example, a reply with discount 20
     * and days 30 yields a CouponDomain with that code and 20, and the 30 days are dropped.
     */
    fun toDomain(): CouponDomain {
        return CouponDomain(
                code = code,
                discount = discount
        )
    }
}
