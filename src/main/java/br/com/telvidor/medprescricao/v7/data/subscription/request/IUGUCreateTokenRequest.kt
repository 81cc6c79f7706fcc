/*
 * Builds the card-token request body. fromDomain copies a CreditCardDomain's fields into a nested
 * IUGUCreateTokenDataRequest, then adds the account id and test flag, while method is fixed.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.request

import br.com.telvidor.medprescricao.v7.domain.entity.CreditCardDomain
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCreateTokenRequest (

    @SerializedName("account_id")
    @Expose
    val accountId: String,

    @SerializedName("data")
    @Expose
    val data: IUGUCreateTokenDataRequest,

    @SerializedName("test")
    @Expose
    val test: Boolean
) {

    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy, yet it carries
     * the same Gson annotations as the constructor fields.
     */
    @SerializedName("method")
    @Expose
    val method: String = "credit_card"

    companion object {
        fun fromDomain(accountId: String, creditCardDomain: CreditCardDomain, test: Boolean? = false): IUGUCreateTokenRequest {

            // The arguments are positional and must follow IUGUCreateTokenDataRequest's
            // declaration order.
            val data = IUGUCreateTokenDataRequest(
                creditCardDomain.number,
                creditCardDomain.verificationValue,
                creditCardDomain.firstName,
                creditCardDomain.lastName,
                creditCardDomain.month,
                creditCardDomain.year
            )

            // test defaults to false, but passing null explicitly makes !! throw a
            // NullPointerException.
            return IUGUCreateTokenRequest(accountId, data, test!!)
        }
    }
}
