/*
 * Shows the news section title row by writing the item's name into its title text view. Nothing
 * else of the item is used.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.HomeMenuItemModel

class HomeMenuNewsFeedTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bindView(item: HomeMenuItemModel) {
        itemView.findViewById<TextView>(R.id.latestNewsTitle).text = item.name
    }
}
