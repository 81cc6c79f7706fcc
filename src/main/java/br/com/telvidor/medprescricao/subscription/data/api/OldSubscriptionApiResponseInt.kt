package br.com.telvidor.medprescricao.subscription.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Added just to mantain compatibility with old versions.
 */
@Deprecated("Added just to mantain compatibility with old versions.")
data class OldSubscriptionApiResponseInt(

    @Expose
    @SerializedName("ativa")
    var isAtiva: Int? = null,
    // 1 - sim, 0 - não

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
)
