/*
 * Binds a home-list row that holds a horizontally scrolling strip of content cards. bindView
 * checks that the row model is a RecommendedContentsItemUIModel, builds a ContentCardAdapter over
 * its contents and sends card taps back through the AdapterActionsListener. Any other model type
 * is only logged as an error, and the inner list is left as it was.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.content.list.ContentCardAdapter
import br.com.telvidor.medprescricao.v7.presentation.ui.content.list.ContentCardItem
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.RecommendedContentsItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener

class HomeMenuRecommendedContentViewHolder(
        itemView: View,
        private val activity: Activity
) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: HomeMenuUIModel, adapterActionsListener: AdapterActionsListener) {
        // The inner RecyclerView is looked up on every bind rather than cached in a field.
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerview_horizontal_content)

        when (item) {
            is RecommendedContentsItemUIModel -> {
                logTimber().i("Inflating recommended contents")

                // The adapter hands back only a position, so the click handler indexes
                // item.contents again, and each clicked entry must be a ContentCardItem for the
                // cast to succeed.
                val adapter = ContentCardAdapter(item.contents) { position ->
                    adapterActionsListener.onRecommendedContentItemClick(
                            (item.contents[position] as ContentCardItem).content
                    )
                }

                recyclerView.run {
                    setHasFixedSize(true)
                    // A new layout manager and adapter are created on each bind, which replaces
                    // whatever a recycled holder showed before; the activity is the context.
                    layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    this.adapter = adapter
                }
            }
            else -> logTimber().e("Trying to inflate recommended contents inconsistency: item is not an RecommendedContentsItemUIModel")
        }
    }
}
