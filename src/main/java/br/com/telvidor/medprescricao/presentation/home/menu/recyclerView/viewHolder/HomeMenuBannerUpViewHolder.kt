/*
 * Makes the whole upper banner row tappable, forwarding each tap to the list listener's
 * onBannerUpClick.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener

class HomeMenuBannerUpViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Each rebind of a recycled row replaces the earlier click listener rather than adding
     * another.
     */
    fun bindView(homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener) {
        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(itemView: View) {
                homeMenuRecyclerViewListener.onBannerUpClick()
            }
        })
    }

}
