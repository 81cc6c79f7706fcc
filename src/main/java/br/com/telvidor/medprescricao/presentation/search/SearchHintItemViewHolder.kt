/*
 * Holds one numbered search-hint row; each text view is looked up on first access, then cached by
 * the lazy delegate.
 */
package br.com.telvidor.medprescricao.presentation.search

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R

class SearchHintItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val number: TextView by lazy {
        itemView.findViewById<TextView>(R.id.textView_busca_hint_item_number)
    }

    val title: TextView by lazy {
        itemView.findViewById<TextView>(R.id.textView_busca_hint_item_text)
    }
}
