/*
 * Lists the numbered example queries shown before a search runs. The search type picks, once at
 * construction, both the hint text for the search field and the string array that fills the rows.
 * Callers read searchViewHintText to set up the field.
 */
package br.com.telvidor.medprescricao.presentation.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.search.data.SearchType

class SearchHintsListAdapter(context: Context, @SearchType private val searchType: String) : RecyclerView.Adapter<SearchHintItemViewHolder>() {

    private var searchHintsArray: Array<String>? = null
    var searchViewHintText: String? = null

    init {
        // Any type other than "CID" and "SUS" falls to the general hint text and array.
        when (searchType) {
            "CID" -> {
                searchViewHintText = context.getString(R.string.busca_searchView_hint_cid)
                searchHintsArray = context.resources.getStringArray(R.array.busca_hints_cid)
            }
            "SUS" -> {
                searchViewHintText = context.getString(R.string.busca_searchView_hint_sus)
                searchHintsArray = context.resources.getStringArray(R.array.busca_hints_sus)
            }
            else -> {
                searchViewHintText = context.getString(R.string.busca_searchView_hint_geral)
                searchHintsArray = context.resources.getStringArray(R.array.busca_hints_geral)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHintItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.busca_hint_item, parent, false)
        return SearchHintItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchHintItemViewHolder, position: Int) {
        // Rows are numbered from 1, so position 0 shows "1".
        holder.number.text = (position + 1).toString()
        holder.title.text = searchHintsArray?.get(position)
    }

    /**
     * Every init branch sets the array, so this returns its length; the 0 fallback only covers a
     * null array.
     */
    override fun getItemCount(): Int = searchHintsArray?.size?: 0

}
