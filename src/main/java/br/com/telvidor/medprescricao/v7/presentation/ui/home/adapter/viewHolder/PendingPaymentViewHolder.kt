/*
 * Binds the pending-payment warning card. It fills the description with a message that contains
 * the formatted expiration date and sends card taps to onPendingPaymentClick with the same item.
 * The wording depends on the plan's payment gateway.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toSupportedDateFormat
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.PendingPaymentItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener

class PendingPaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: PendingPaymentItemUIModel, adapterActionsListener: AdapterActionsListener) {
        // Inside apply, findViewById and context resolve against this row's view.
        itemView.apply {

            val subscriptionDate = item.expirationDate.toSupportedDateFormat(SupportedDateFormat.SUBSCRIPTION_PAYMENT_STATUS)
            // IUGU plans get the update-card message, and every other gateway value falls back to
            // the generic payment-problem text.
            val textMessage: Int = when(item.plan.gateway) {

                PlanGatewayModel.IUGU -> R.string.pending_payment_update_card
                else -> R.string.pending_payment_problem
            }
            // The chosen string acts as a format pattern, and format substitutes the date into it.
            findViewById<TextView>(R.id.textViewStatusSubscriptionDescription).text = context.getString(textMessage).format(subscriptionDate)
            findViewById<CardView>(R.id.cardViewStatusSubscription).setOnClickListener { adapterActionsListener.onPendingPaymentClick(item) }
        }
    }
}
