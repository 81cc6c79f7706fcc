/*
 * Binds a news-feed loading placeholder row by starting the shimmer animation on its
 * ShimmerFrameLayout. The item passed in is accepted but never read.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.ui.home.ShimmerNewsFeedItemUIModel
import com.facebook.shimmer.ShimmerFrameLayout

class HomeMenuShimmerNewsFeedViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: ShimmerNewsFeedItemUIModel) {
        itemView.findViewById<ShimmerFrameLayout>(R.id.shimmerNewsFeedLayout).startShimmer()
    }

}
