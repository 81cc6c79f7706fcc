/*
 * Binds a recently searched content row: it sets the name, shows or hides the divider below the
 * row and sends taps to the given callback.
 */
package br.com.telvidor.medprescricao.presentation.search.recently

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import kotlinx.android.synthetic.main.search_recent_content_item.view.*

class RecentlySearchedItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun bindView(
        item: RecentlySearchedContentItemUIModel,
        hideDivider: Boolean = false,
        onClick: () -> Unit
    ) {
        itemView.textViewName.run {
            text = item.name
        }

        // Both branches set the divider, because a recycled view keeps the visibility left by the
        // row it showed before.
        if (hideDivider) {
            itemView.viewDivider.setGone()
        } else {
            itemView.viewDivider.setVisible()
        }

        // Each bind replaces the click listener, so a recycled view never fires the callback of
        // its earlier row.
        return itemView.setOnClickListener {
            onClick.invoke()
        }
    }

}
