/*
 * Binds a home-menu banner row so that a tap anywhere on the row calls onBannerDownClick on the
 * listener passed to bindView.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener

class HomeMenuBannerDownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(adapterActionsListener: AdapterActionsListener) {
        itemView.setOnClickListener {
            adapterActionsListener.onBannerDownClick()
        }
    }

}
