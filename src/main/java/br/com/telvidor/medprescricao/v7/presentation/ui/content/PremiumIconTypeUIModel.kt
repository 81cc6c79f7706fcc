/*
 * Converts the domain premium icon type into a UI enum whose value holds a drawable resource id.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.content

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.domain.entity.PremiumIconTypeDomain

enum class PremiumIconTypeUIModel(val value: Int) {
    CROWN(R.drawable.ic_crown_premium_content);

    companion object {
        fun fromDomain(premiumIconTypeDomain: PremiumIconTypeDomain): PremiumIconTypeUIModel {
            // Being an exhaustive when over the domain enum, a new domain constant will not
            // compile until it gets a mapping here.
            return when (premiumIconTypeDomain) {
                PremiumIconTypeDomain.CROWN -> {
                    CROWN
                }
            }
        }
    }
}
