/*
 * Binds a section header row: it draws the icon built from the model's icon string and tints both
 * the icon and the title with the model's color string.
 */
package br.com.telvidor.medprescricao.presentation.search.recently

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.commom.extensions.BitmapUtils
import kotlinx.android.synthetic.main.search_recent_header_item.view.*

class RecentlySearchedHeaderViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun bindView(item: RecentlySearchedSectionItemUIModel) {
        itemView.imageViewIcon.run {
            setImageDrawable(BitmapUtils.getImageFromByteArray(itemView.context, item.icon))
            // Color.parseColor throws IllegalArgumentException when the color string cannot be
            // parsed, so bad color data makes the bind fail.
            setColorFilter(Color.parseColor(item.color))
        }

        itemView.textViewTitle.run {
            text = item.title
            setTextColor(Color.parseColor(item.color))
        }
    }
}
