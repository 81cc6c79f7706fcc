/*
 * Binds one menu shortcut as an image button, showing the item's own drawable or a home icon. Taps
 * on that button, not on the whole row, are reported with the bound item.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder

import android.view.View
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.HomeMenuItemModel

class HomeMenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(
        item: HomeMenuItemModel,
        homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener
    ) {
        // A state list drawable lets the button change its image with its view state. Items
        // without one get the static ic_home image.
        if (item.stateListDrawable != null) {
            itemView.findViewById<ImageButton>(R.id.toggle).setImageDrawable(item.stateListDrawable)
        } else {
            itemView.findViewById<ImageButton>(R.id.toggle).setImageResource(R.drawable.ic_home)
        }

        // The listener captures this bind's item. A recycled row that is bound again gets a new
        // listener, which reports the new item.
        itemView.findViewById<ImageButton>(R.id.toggle).setOnClickListener(object : View.OnClickListener{
            override fun onClick(itemView: View?) {
                homeMenuRecyclerViewListener.onItemClick(item)
            }
        })
    }
}
