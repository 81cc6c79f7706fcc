/*
 * Converts a possibly null AssinaturaInApp into an Assinatura by copying its four fields in
 * constructor order.
 */
package br.com.telvidor.medprescricao.subscription.data

import br.com.telvidor.medprescricao.subscription.data.api.Assinatura
import br.com.telvidor.medprescricao.subscription.data.api.AssinaturaInApp

class AssinaturaMapper {
  companion object {
    fun toAssinatura(assinaturaInApp: AssinaturaInApp?): Assinatura {
      return if (assinaturaInApp != null) {
        Assinatura(
            assinaturaInApp.isAtiva,
            assinaturaInApp.so,
            assinaturaInApp.iv,
            assinaturaInApp.hash
        )
      }else{
        // A null input yields all-null fields, so isAtiva becomes null rather than the false
        // default of AssinaturaInApp.
        Assinatura()
      }

    }
  }
}
