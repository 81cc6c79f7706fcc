/*
 * A SubscriptionModel with a mutable end date and a type that is always FAKE.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import java.util.Date

data class FakeSubscriptionModel(
    var endDate: Date
) : SubscriptionModel {
    override val type = SubscriptionType.FAKE
}
