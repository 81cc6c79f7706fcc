/*
 * Makes the whole "see more categories" row tappable, forwarding each tap to the list listener's
 * onSeeMoreCategoriesClick.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener

class HomeMenuSeeMoreCategoriesHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Rebinding a recycled row replaces the click listener. The row's content is left as inflated.
     */
    fun bindView(homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener) {
        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(itemView: View) {
                homeMenuRecyclerViewListener.onSeeMoreCategoriesClick()
            }
        })
    }
}
