/*
 * Binds a section title row: shows the model's name in the bold font and paints the separator view
 * with the model's color string.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.SectionTitleItemUIModel

class HomeMenuHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: HomeMenuUIModel) {
        // Throws ClassCastException unless a SectionTitleItemUIModel is routed here.
        val model = item as SectionTitleItemUIModel

        itemView.apply {
            findViewById<TextView>(R.id.textSeparator).apply {
                typeface =
                    ResourcesCompat.getFont(itemView.context, R.font.codebold)
                text = model.name
            }
            // parseColor throws IllegalArgumentException for a string it cannot read; a value such
            // as "#1E88E5" gives an opaque color.
            findViewById<View>(R.id.header_separator).setBackgroundColor(Color.parseColor(model.color))
        }
    }
}
