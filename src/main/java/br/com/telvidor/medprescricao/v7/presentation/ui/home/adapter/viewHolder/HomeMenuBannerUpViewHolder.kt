/*
 * Binds the matching banner row: a tap anywhere on the row reports onBannerUpClick to the listener
 * given to bindView, replacing any earlier click listener.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener

class HomeMenuBannerUpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(adapterActionsListener: AdapterActionsListener) {
        itemView.setOnClickListener {
            adapterActionsListener.onBannerUpClick()
        }
    }
}
