/*
 * Binds the news section header by copying the model's title and subtitle into two text views.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.PortalVerticalNewsFeedHeaderItemUIModel

class HomeMenuNewsFeedTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: HomeMenuUIModel) {
        // Throws ClassCastException unless the adapter passes a
        // PortalVerticalNewsFeedHeaderItemUIModel here.
        val model = item as PortalVerticalNewsFeedHeaderItemUIModel

        itemView.apply {
            findViewById<TextView>(R.id.textViewNewsTitle).text = model.title
            findViewById<TextView>(R.id.textViewNewsSubtitle).text = model.subtitle
        }
    }
}
