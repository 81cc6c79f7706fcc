/*
 * Binds the suspended-subscription card with a fixed title, a message containing the formatted
 * expiration date, and a tap handler that calls onSuspendSubscribeClick. It takes the general
 * HomeMenuUIModel and does nothing unless the model is a SuspendedSubscriptionItemUIModel, so a
 * holder given another type keeps its previous text and listener.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toSupportedDateFormat
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.SuspendedSubscriptionItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener

class SuspendedSubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: HomeMenuUIModel, adapterActionsListener: AdapterActionsListener) {
        itemView.apply {
            // The smart cast in this branch is what makes expirationDate reachable.
            if (item is SuspendedSubscriptionItemUIModel) {
                val subscriptionDate = item.expirationDate.toSupportedDateFormat(SupportedDateFormat.SUBSCRIPTION_PAYMENT_STATUS)
                val textTitle = context.getString(R.string.suspended_subscription)
                // The resource string is a format pattern, and the formatted date is inserted into
                // it.
                val textMessage = context.getString(R.string.suspended_subscription_home_message).format(subscriptionDate)
                findViewById<TextView>(R.id.textViewStatusSubscriptionTitle).text = textTitle
                findViewById<TextView>(R.id.textViewStatusSubscriptionDescription).text = textMessage
                findViewById<CardView>(R.id.cardViewStatusSubscription).setOnClickListener {
                    adapterActionsListener.onSuspendSubscribeClick(item)
                }
            }
        }
    }
}
