/*
 * Holds the legacy stored subscription with "ativa" as a Boolean. It can also be built from the
 * Int-shaped variant, so either stored shape ends up as this one type.
 */
package br.com.telvidor.medprescricao.subscription.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Added just to mantain compatibility with old versions.
 */
@Deprecated("Added just to mantain compatibility with old versions.")
data class OldSubscriptionApiResponseBoolean(

    @Expose
    @SerializedName("ativa")
    var isAtiva: Boolean? = null,

    @Expose
    @SerializedName("so")
    var so: String? = null,

    @Expose
    @SerializedName("iv")
    var iv: String? = null,

    @Expose
    @SerializedName("hash")
    var hash: String? = null,

    @Expose
    @SerializedName("plano_assinatura_id")
    var planoAssinaturaId: Int? = null

) {
    /**
     * Maps 1 to true, and 0, null or any other number to false. The platform is fixed to "android"
     * instead of being copied from the Int shape.
     */
    constructor(from: OldSubscriptionApiResponseInt) : this(
        isAtiva = (from.isAtiva == 1),
        so = "android",
        iv = from.iv,
        hash = from.hash,
        planoAssinaturaId = from.planoAssinaturaId
    )
}
