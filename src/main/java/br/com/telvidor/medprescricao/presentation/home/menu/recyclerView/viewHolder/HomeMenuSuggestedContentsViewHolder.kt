/*
 * Binds the suggested-content card. It reports a view event when the user's specialty is known,
 * and sends the same click callback from both the card and its button.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener

class HomeMenuSuggestedContentsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bindView(
        userSpecialtyDescription: String?,
        homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener
    ) {
        // This runs on each bind, so a card that is bound again reports the view again. A null
        // specialty skips the report.
        if (userSpecialtyDescription != null) {
            with(homeMenuRecyclerViewListener) {
                onContentSuggestionView(userSpecialtyDescription)
            }
        }

        this.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(itemView: View?) {
                with(homeMenuRecyclerViewListener) {
                    // The qualified this reaches the holder's card, because the onClick parameter
                    // named itemView shadows it. The specialty passed here may be null.
                    onContentSuggestionClick(this@HomeMenuSuggestedContentsViewHolder.itemView, userSpecialtyDescription)
                }
            }
        })

        itemView.findViewById<Button>(R.id.buttonSeeItHere).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(itemView: View?) {
                // Tapping the button also reports the card view, not the button.
                homeMenuRecyclerViewListener.onContentSuggestionClick(
                    this@HomeMenuSuggestedContentsViewHolder.itemView,
                    userSpecialtyDescription
                )
            }

        })

    }
}
