/*
 * Shows subscription benefits in a RecyclerView, with one card per BenefitDomain. Creating a
 * holder inflates the benefit item layout. Binding copies the title and subtitle into text views
 * and maps the benefit's id to a drawable icon. The adapter keeps the list passed to its
 * constructor and has no method for replacing it.
 */
package br.com.telvidor.medprescricao.presentation.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitDomain
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitId

import java.util.ArrayList

/**
 * Item count and positions come straight from benefits, so position n always binds benefits[n].
 */
class SubscriptionBenefitAdapter(private var benefits: ArrayList<BenefitDomain>) : RecyclerView.Adapter<SubscriptionBenefitAdapter.BenefitViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionBenefitAdapter.BenefitViewHolder {

        // Passing parent applies its layout params; attachToRoot false leaves adding the view to
        // RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.paywall_cardview_subscription_plan_benefits_item, parent, false)
        return BenefitViewHolder(view)
    }

    override fun getItemCount(): Int {
        return benefits.size
    }

    override fun onBindViewHolder(holder: SubscriptionBenefitAdapter.BenefitViewHolder, position: Int) {
        val domain = benefits[position]
        holder.title.text = domain.title
        holder.description.text = domain.subtitle
        // The icon comes from the benefit id rather than from any image data in the domain object.
        holder.icon.setImageResource(loadResourceId(domain.id))
    }

    /**
     * This when has no else branch, so adding a new BenefitId case stops compilation until it is
     * given a drawable here.
     */
    private fun loadResourceId(benefitIconId: BenefitId): Int {
        return when (benefitIconId) {
            BenefitId.MEDICINE -> R.drawable.benefit_medicine
            BenefitId.PRESCRIPTION -> R.drawable.benefit_prescription
            BenefitId.CALCULATOR -> R.drawable.benefit_calculator
            BenefitId.SPECIALITIES -> R.drawable.benefit_specialities
            BenefitId.ATLAS -> R.drawable.benefit_atlas_images
        }
    }

    class BenefitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is found on first access and then cached, so findViewById runs at most once
         * per view in each holder.
         */
        val icon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.paywall_benefit_item_icon) }
        val title: TextView by lazy { itemView.findViewById<TextView>(R.id.paywall_benefit_item_title) }
        val description: TextView by lazy { itemView.findViewById<TextView>(R.id.paywall_benefit_item_description) }
    }
}
