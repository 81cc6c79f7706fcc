/*
 * Binds a menu button that leads to a web view: the same drawable and tap wiring as the default
 * menu row, but taps go to onMenuItemToWebViewClick with the web-view model.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.loadStateListDrawable
import br.com.telvidor.medprescricao.v7.presentation.extensions.setSafeOnClickListener
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemToWebViewUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener

class HomeMenuItemToWebViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: HomeMenuUIModel, adapterActionsListener: AdapterActionsListener) {
        // Throws ClassCastException if any other HomeMenuUIModel subtype reaches this holder.
        val model = item as HomeMenuItemToWebViewUIModel
        itemView.findViewById<ImageButton>(R.id.toggle).setImageDrawable(null)
        itemView.findViewById<ImageButton>(R.id.toggle).loadStateListDrawable(model)

        // Each bind replaces the listener, so a recycled row always reports the model it was last
        // bound to.
        itemView.findViewById<ImageButton>(R.id.toggle).setSafeOnClickListener {
            adapterActionsListener.onMenuItemToWebViewClick(model)
        }
    }
}
