/*
 * Payload for tokenizing a credit card with IUGU. fromDomain copies a CreditCardDomain's card
 * fields into the nested data object and adds the account id and test flag, and every instance
 * carries the fixed method value.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import br.com.telvidor.medprescricao.v7.domain.entity.CreditCardDomain
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCreateTokenPayloadModel(
    @Expose @SerializedName("account_id") val accountId: String,
    @Expose @SerializedName("data") val data: IUGUCreateTokenDataRequest,
    @Expose @SerializedName("test") val test: Boolean
) {
    /**
     * Declared in the class body rather than the constructor, so it is always "credit_card", and
     * the data class equals, hashCode, copy and toString ignore it.
     */
    @Expose @SerializedName("method") val method: String = "credit_card"

    companion object {
        /**
         * The card fields are passed to IUGUCreateTokenDataRequest by position, so their order
         * must match its constructor. test defaults to false, but an explicit null makes test!!
         * throw a NullPointerException.
         */
        fun fromDomain(
            accountId: String,
            creditCardDomain: CreditCardDomain,
            test: Boolean? = false
        ): IUGUCreateTokenPayloadModel = IUGUCreateTokenPayloadModel(
            accountId = accountId,
            data = IUGUCreateTokenDataRequest(
                creditCardDomain.number,
                creditCardDomain.verificationValue,
                creditCardDomain.firstName,
                creditCardDomain.lastName,
                creditCardDomain.month,
                creditCardDomain.year
            ),
            test = test!!
        )
    }
}
