/*
 * Makes the whole lower banner row tappable, forwarding each tap to the list listener's
 * onBannerDownClick.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener

class HomeMenuBannerDownViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Rebinding a recycled row replaces the earlier click listener instead of adding a second one.
     */
    fun bindView(homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener) {
        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(itemView: View) {
                homeMenuRecyclerViewListener.onBannerDownClick()
            }
        })
    }

}
