/*
 * Holds the icon, title and colour views of a section row in the search results. Each is null when
 * the view is null or lacks that id.
 */
package br.com.telvidor.medprescricao.presentation.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import br.com.telvidor.medprescricao.R

import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder

class SearchSectionViewHolder(view: View?) : ViewHolder(view) {
    val icon: ImageView? = view?.findViewById<ImageView>(R.id.imageView_section_icon)
    val title: TextView? = view?.findViewById<TextView>(R.id.textView_section_title)
    val color: View? = view?.findViewById<View>(R.id.view_section_color)
}
