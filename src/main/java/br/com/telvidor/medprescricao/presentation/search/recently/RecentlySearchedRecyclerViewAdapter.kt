/*
 * Feeds a flat list of header and content rows to a RecyclerView. getItemViewType reads each
 * model's type, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the
 * model at that position to the class its holder expects. A type value must therefore always match
 * its model class, or the cast fails. Taps on content rows pass that row's Content to onItemClick.
 */
package br.com.telvidor.medprescricao.presentation.search.recently

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.content.data.Content

class RecentlySearchedRecyclerViewAdapter(
    private val list: List<RecentlySearchedItemUIModel>,
    private val onItemClick: (Content) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> {
                return RecentlySearchedHeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.search_recent_header_item, parent, false)
                )
            }
            ITEM_VIEW_TYPE_ITEM -> {
                return RecentlySearchedItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.search_recent_content_item, parent, false)
                )
            }
            else -> throw Exception("Invalid viewType on RecentlySearchedRecyclerViewAdapter")
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RecentlySearchedHeaderViewHolder -> holder.bindView(list[position] as RecentlySearchedSectionItemUIModel)
            is RecentlySearchedItemViewHolder -> {
                val item = (list[position] as RecentlySearchedContentItemUIModel)
                holder.bindView(
                    item,
                    shouldHideDivider(position)
                ) {
                    onItemClick.invoke(item.content)
                }
            }
        }
    }

    /**
     * Hides the divider under the last row and under any row directly followed by a header. For
     * [header, A, B, header, C], A keeps its divider while B and C hide it.
     */
    private fun shouldHideDivider(position: Int): Boolean {
        // The last-row check runs first, so position + 1 is only read when another row follows.
        return list[position] == list.last()
                || list[position + 1] is RecentlySearchedSectionItemUIModel
    }
}
