/*
 * Renders subscription plans as condensed cards in a RecyclerView, one card per entry in plans.
 * Each bind fills the header, name, installment value, period subtitle, an optional payment-type
 * row and a price block, then routes taps on the card to the listener. Views are recycled, so
 * every branch in the bind path sets the visibility of each row it controls. This keeps a state
 * from one plan from carrying over to the next.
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
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.domain.entity.PlanDomain
import br.com.telvidor.medprescricao.v7.domain.entity.PlanPeriodDomain

class SubscriptionWelcomePlansAdapter(
    private var plans: ArrayList<PlanDomain>,
    val listener: SubscriptionPlansAdapterListener
): RecyclerView.Adapter<SubscriptionWelcomePlansAdapter.PlansViewHolder>() {

    /**
     * Receives the PlanDomain bound to the tapped card.
     */
    interface SubscriptionPlansAdapterListener {
        fun onPlanClick(plan: PlanDomain)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlansViewHolder =
        PlansViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.paywall_cardview_plan_condensed,
                parent,
                false
            )
        )

    override fun getItemCount(): Int = plans.size

    override fun onBindViewHolder(holder: PlansViewHolder, position: Int) {

        val plan = plans[position]

        // Only position 0 shows the best-offer header, e.g. a discount of 20 gives "<offer text>
        // 20%". Other positions hide it, because a recycled holder may still show it from a
        // first-position bind.
        if( position == 0) {
            holder.header.text = "${holder.context.getString(R.string.paywall_plan_better_offer)} ${plan.billing.discount}%"
            holder.header.setVisible()
        } else {
            holder.header.setGone()
        }
        holder.tvName.text = plan.title

        holder.tvParcelableValue.text = plan.billing.parcelableValue

        holder.apply {
            tvPromoPeriod.text = plan.firstSubtitle
        }

        populatePaymentLayout(plan, holder.layPaymentType, holder.tvPaymentType)

        populatePromoLayout(plan, holder)

        // The listener is set again on every bind, so a recycled card reports the plan it
        // currently shows, not an earlier one.
        holder.itemView.setOnClickListener {
            listener.onPlanClick(plan)
        }
    }

    /**
     * The payment row appears only when secondSubtitle is neither null nor empty. Otherwise the
     * whole row is removed from layout.
     */
    private fun populatePaymentLayout(plan: PlanDomain, paymentLayout: ViewGroup, view: TextView) {
        if (!plan.secondSubtitle.isNullOrEmpty()) {
            paymentLayout.setVisible()
            with (view) {
                text = plan.secondSubtitle
            }
        } else {
            paymentLayout.setGone()
        }
    }

    /**
     * Picks the price block from the billing values, and each branch sets both layouts. If
     * totalValue is "90" and originalValue is "120", the promo block shows a struck-through
     * original price and the new price. If the two are equal, non-monthly plans show the total
     * block and monthly plans show neither. If totalValue is null, the total block shows
     * originalValue.
     */
    private fun populatePromoLayout(plan: PlanDomain, holder: PlansViewHolder) {
        if (plan.billing.totalValue != null) {
            // Kotlin's != compares by equals, so two equal values count as no promotion even when
            // they are separate objects.
            if (plan.billing.originalValue != plan.billing.totalValue) {
                holder.apply {
                    layPromoValue.setVisible()
                    layTotalValue.setGone()
                    // OR adds strike-through while keeping the paint flags already set on the
                    // view.
                    tvPromoTotalValue.paintFlags = tvPromoTotalValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    tvPromoTotalValue.text = "De ${holder.context.getString(R.string.currency)} ${plan.billing.originalValue}"
                    tvPromoValue.text = "Por ${holder.context.getString(R.string.currency)} ${plan.billing.totalValue}"
                }
            } else {
                if (plan.period != PlanPeriodDomain.MONTHLY) {
                    holder.apply {
                        layPromoValue.setGone()
                        layTotalValue.setVisible()
                        tvTotalValue.text = plan.billing.totalValue
                    }
                } else {
                    holder.apply {
                        layPromoValue.setGone()
                        layTotalValue.setGone()
                    }
                }
            }
        } else {
            holder.apply {
                layPromoValue.setGone()
                layTotalValue.setVisible()
                tvTotalValue.text = plan.billing.originalValue
            }
        }
    }

    /**
     * Each lazy lookup runs findViewById on first access only, and the result is cached for the
     * life of the holder.
     */
    class PlansViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Taken from the item view and used to resolve string resources while binding.
         */
        val context: Context = itemView.context
        val header: TextView by lazy {
            itemView.findViewById<TextView>(R.id.condensed_plan_tv_header)
        }
        val tvName: TextView by lazy {
            itemView.findViewById<TextView>(R.id.condensed_plan_tv_name)
        }
        val tvParcelableValue: TextView by lazy {
            itemView.findViewById<TextView>(R.id.condensed_plan_tv_parcelable_value)
        }
        val layPaymentType: LinearLayout by lazy {
            itemView.findViewById<LinearLayout>(R.id.condensed_plan_lay_payment_type)
        }
        val tvPaymentType: TextView by lazy {
            itemView.findViewById<TextView>(R.id.condensed_plan_tv_payment_type)
        }
        val tvPromoPeriod: TextView by lazy {
            itemView.findViewById<TextView>(R.id.condensed_plan_tv_promo_period)
        }
        val layTotalValue: LinearLayout by lazy {
            itemView.findViewById<LinearLayout>(R.id.condensed_plan_lay_total_value)
        }
        val layPromoValue: LinearLayout by lazy {
            itemView.findViewById<LinearLayout>(R.id.condensed_plan_lay_promo_value)
        }
        val tvPromoTotalValue: TextView by lazy {
            itemView.findViewById<TextView>(R.id.condensed_plan_tv_promo_total_value)
        }
        val tvPromoValue: TextView by lazy {
            itemView.findViewById<TextView>(R.id.condensed_plan_tv_promo_value)
        }
        val tvTotalValue: TextView by lazy {
            itemView.findViewById<TextView>(R.id.condensed_plan_tv_total_value)
        }
    }

}
