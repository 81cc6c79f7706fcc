/*
 * Renders subscription plans as condensed cards in a RecyclerView, one card per PlanModel, and
 * reports taps to the listener. onCreateViewHolder inflates the card layout. onBindViewHolder
 * fills the title, instalment value and promo period, then hands off to two helpers for the
 * payment row and the price block. Because holders are recycled, every branch sets each section to
 * visible or gone, so no state from an earlier row carries over.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible

import java.util.ArrayList

class SubscriptionPlansAdapter(
    private var plans: ArrayList<PlanModel>,
    private val listener: SubscriptionPlansAdapterListener
) : RecyclerView.Adapter<SubscriptionPlansAdapter.PlansViewHolder>() {

    /**
     * Callback for card taps; it receives the PlanModel that was bound to the tapped row.
     */
    interface SubscriptionPlansAdapterListener {
        fun onPlanClick(plan: PlanModel)
    }

    /**
     * Each view is looked up on first access and then cached by the lazy delegate, so a recycled
     * holder does not search the view tree again.
     */
    class PlansViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        val header: TextView by lazy { itemView.findViewById<TextView>(R.id.condensed_plan_tv_header) }
        val tvName: TextView by lazy { itemView.findViewById<TextView>(R.id.condensed_plan_tv_name) }
        val tvParcelableValue: TextView by lazy { itemView.findViewById<TextView>(R.id.condensed_plan_tv_parcelable_value) }
        val layPaymentType: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.condensed_plan_lay_payment_type) }
        val tvPaymentType: TextView by lazy { itemView.findViewById<TextView>(R.id.condensed_plan_tv_payment_type) }
        val tvPromoPeriod: TextView by lazy { itemView.findViewById<TextView>(R.id.condensed_plan_tv_promo_period) }

        val layTotalValue: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.condensed_plan_lay_total_value) }
        val layPromoValue: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.condensed_plan_lay_promo_value) }

        val tvPromoTotalValue: TextView by lazy { itemView.findViewById<TextView>(R.id.condensed_plan_tv_promo_total_value) }
        val tvPromoValue: TextView by lazy { itemView.findViewById<TextView>(R.id.condensed_plan_tv_promo_value) }
        val tvTotalValue: TextView by lazy { itemView.findViewById<TextView>(R.id.condensed_plan_tv_total_value) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlansViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.paywall_cardview_plan_condensed, parent, false)
            .run { PlansViewHolder(this) }

    override fun getItemCount(): Int = plans.size

    override fun onBindViewHolder(holder: PlansViewHolder, position: Int) {
        val planModel = plans[position]

        // Only the first row shows the header, built from a string resource plus the discount,
        // e.g. discount 20 gives "<better offer text> 20%". Other rows hide the header so a
        // recycled first-row holder drops it.
        if (position == 0) {
            holder.header.text =
                "${holder.context.getString(R.string.paywall_plan_better_offer)} ${planModel.billing.discount}%"
            holder.header.setVisible()
        } else {
            holder.header.setGone()
        }

        holder.tvName.text = planModel.title
        holder.tvParcelableValue.text = planModel.billing.parcelableValue

        holder.tvPromoPeriod.text = planModel.firstSubtitle

        populatePaymentLayout(planModel, holder.layPaymentType, holder.tvPaymentType)

        populatePromoLayout(planModel, holder)

        // The click listener is replaced on every bind, so a tap always reports the plan most
        // recently bound to this row.
        holder.itemView.setOnClickListener {
            listener.onPlanClick(planModel)
        }
    }

    private fun populatePaymentLayout(plan: PlanModel, paymentLayout: ViewGroup, view: TextView) {
        val text = plan.secondSubtitle

        // A null or empty secondSubtitle hides the whole payment row rather than showing a blank
        // line.
        if (text.isNullOrEmpty()) {
            paymentLayout.setGone()
        } else {
            paymentLayout.setVisible()
            view.text = plan.secondSubtitle
        }
    }

    private fun populatePromoLayout(plan: PlanModel, holder: PlansViewHolder) {
        // Picks one of four price layouts. A final price that differs from the base price shows
        // both, e.g. base 99,90 and final 79,90 become a struck-through "De <currency> 99,90" and
        // "Por <currency> 79,90".
        if (plan.billing.finalPrice != null) {
            if (plan.billing.basePrice != plan.billing.finalPrice) {
                holder.layPromoValue.setVisible()
                holder.layTotalValue.setGone()

                holder.tvPromoTotalValue.paintFlags =
                    holder.tvPromoTotalValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                holder.tvPromoTotalValue.text =
                    "De ${holder.context.getString(R.string.currency)} ${plan.billing.basePrice}"

                holder.tvPromoValue.text =
                    "Por ${holder.context.getString(R.string.currency)} ${plan.billing.finalPrice}"
            } else if (plan.period != PlanPeriodModel.MONTHLY) {
                holder.layPromoValue.setGone()
                holder.layTotalValue.setVisible()

                holder.tvTotalValue.text = plan.billing.finalPrice
            } else {
                // A monthly plan whose prices are equal shows neither price block.
                holder.layPromoValue.setGone()
                holder.layTotalValue.setGone()
            }
        } else {
            // With no final price, the base price appears as the total.
            holder.layPromoValue.setGone()
            holder.layTotalValue.setVisible()

            holder.tvTotalValue.text = plan.billing.basePrice
        }
    }
}
