/*
 * Caches the title, subtitle and padlock views of one search result row; each is null when the row
 * view is null or lacks that id.
 */
package br.com.telvidor.medprescricao.presentation.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import br.com.telvidor.medprescricao.R

import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder

class SearchItemViewHolder(view: View?) : ViewHolder(view) {
    val title: TextView? = view?.findViewById<TextView>(R.id.textView_title)
    val subtitle: TextView? = view?.findViewById<TextView>(R.id.textView_subtitle)
    val padlock: ImageView? = view?.findViewById<ImageView>(R.id.imageView_padlock)

}
