/*
 * Binds the data-less "see more categories" row, so that a tap anywhere on it calls
 * onSeeMoreCategoriesClick.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener

class HomeMenuSeeMoreCategoriesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(adapterActionsListener: AdapterActionsListener) {
        // Each bind replaces the previous click listener.
        itemView.setOnClickListener {
            adapterActionsListener.onSeeMoreCategoriesClick()
        }
    }

}
