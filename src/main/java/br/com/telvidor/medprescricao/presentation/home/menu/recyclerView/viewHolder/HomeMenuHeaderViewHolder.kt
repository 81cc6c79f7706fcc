/*
 * Fills a section header row with the item's name as label text in the bundled bold font, and
 * tints a separator bar with the item's color, or black when it has none.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.HomeMenuItemModel

class HomeMenuHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bindView(item: HomeMenuItemModel) {
        itemView.findViewById<TextView>(R.id.textSeparator).typeface = ResourcesCompat.getFont(itemView.context, R.font.codebold)
        itemView.findViewById<TextView>(R.id.textSeparator).text = item.name

        // A null color falls back to the black color resource. Otherwise Color.parseColor reads
        // strings such as "#FF0000" and throws IllegalArgumentException on any it cannot parse.
        if (item.color == null) {
            itemView.findViewById<View>(R.id.header_separator).setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.black
                )
            )
        } else{
            itemView.findViewById<View>(R.id.header_separator).setBackgroundColor(Color.parseColor(item.color))
        }
    }
}
