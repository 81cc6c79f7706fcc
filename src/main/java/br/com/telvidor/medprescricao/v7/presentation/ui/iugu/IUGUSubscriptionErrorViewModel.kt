/*
 * Holds either a free-text error message or a typed IUGU subscription error, built through two
 * `new` factories that each set only one of the two fields.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import br.com.telvidor.medprescricao.v7.domain.entity.IUGUSubscriptionErrorTypeDomain

class IUGUSubscriptionErrorViewModel(
    val message: String? = null,
    val iuguSubscriptionErrorTypeDomain: IUGUSubscriptionErrorTypeDomain? = null
) {

    companion object {

        fun new(message: String? = null): IUGUSubscriptionErrorViewModel {
            return IUGUSubscriptionErrorViewModel(message = message)
        }

        /**
         * A null errorType, like new() with no argument, yields an instance whose fields are both
         * null.
         */
        fun new(errorType: IUGUSubscriptionErrorTypeDomain?): IUGUSubscriptionErrorViewModel {
            return IUGUSubscriptionErrorViewModel(iuguSubscriptionErrorTypeDomain = errorType)
        }
    }
}
