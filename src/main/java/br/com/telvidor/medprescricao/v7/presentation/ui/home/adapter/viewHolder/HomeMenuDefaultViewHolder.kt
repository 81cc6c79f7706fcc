/*
 * Binds a menu button row: the ImageButton takes its state-list drawable from the item model and
 * reports taps as onMenuItemClick with that same model.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.loadStateListDrawable
import br.com.telvidor.medprescricao.v7.presentation.extensions.setSafeOnClickListener
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener

class HomeMenuDefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: HomeMenuUIModel, adapterActionsListener: AdapterActionsListener) {
        // Throws ClassCastException unless the adapter routes only HomeMenuItemUIModel items to
        // this holder.
        val model = item as HomeMenuItemUIModel
        // Clears the drawable left by an earlier binding of this recycled view before the new one
        // is loaded.
        itemView.findViewById<ImageButton>(R.id.toggle).setImageDrawable(null)
        itemView.findViewById<ImageButton>(R.id.toggle).loadStateListDrawable(model)

        itemView.findViewById<ImageButton>(R.id.toggle).setSafeOnClickListener {
            adapterActionsListener.onMenuItemClick(model)
        }
    }

}
