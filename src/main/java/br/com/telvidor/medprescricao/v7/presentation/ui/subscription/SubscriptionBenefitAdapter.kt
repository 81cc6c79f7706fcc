/*
 * Shows a list of BenefitModel entries in a RecyclerView, with one inflated item layout per
 * benefit. onCreateViewHolder inflates each row, and onBindViewHolder fills in the title, the
 * subtitle and an icon chosen by mapping the benefit's id to a drawable.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitId
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitModel

/**
 * The list is kept by reference, so the item count and binding read its contents at the moment
 * they are called.
 */
class SubscriptionBenefitAdapter(private var benefits: ArrayList<BenefitModel>) :
    RecyclerView.Adapter<SubscriptionBenefitAdapter.BenefitViewHolder>() {

    class BenefitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once, on first access, and then cached by lazy.
         */
        val icon: ImageView by lazy { itemView.findViewById(R.id.paywall_benefit_item_icon) }
        val title: TextView by lazy { itemView.findViewById(R.id.paywall_benefit_item_title) }
        val description: TextView by lazy { itemView.findViewById(R.id.paywall_benefit_item_description) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.paywall_cardview_subscription_plan_benefits_item, parent, false)
        return BenefitViewHolder(view)
    }

    override fun getItemCount() = benefits.size

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        val benefit = benefits[position]

        holder.apply {
            title.text = benefit.title
            description.text = benefit.subtitle
            icon.setImageResource(loadResourceId(benefit.id))
        }
    }

    /**
     * The when is an expression over BenefitId with no else branch, so a new enum value will not
     * compile until it is given a drawable here.
     */
    private fun loadResourceId(benefitIconId: BenefitId) = when (benefitIconId) {
        BenefitId.MEDICINE -> R.drawable.benefit_medicine
        BenefitId.PRESCRIPTION -> R.drawable.benefit_prescription
        BenefitId.CALCULATOR -> R.drawable.benefit_calculator
        BenefitId.SPECIALITIES -> R.drawable.benefit_specialities
        BenefitId.ATLAS -> R.drawable.benefit_atlas_images
    }
}
