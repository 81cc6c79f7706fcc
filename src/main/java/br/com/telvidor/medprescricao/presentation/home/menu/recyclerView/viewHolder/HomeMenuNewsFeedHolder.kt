/*
 * Hosts a nested news feed list inside one home menu row. Each bind builds a fresh linear layout
 * manager, oriented by the constructor flag, and a fresh adapter over the given list. It then
 * attaches a scroll listener built from the analytics services and the adapter's item count. The
 * holder keeps that listener in a field so the next bind can detach it first.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.firebase.FirebaseAnalyticsServices
import br.com.telvidor.medprescricao.portalNewsFeed.PortalNewsFeed
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.newsFeed.NewsFeedRecyclerViewAdapter

class HomeMenuNewsFeedHolder(itemView: View, private val newsFeedOrientationVertical: Boolean) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Holds the scroll listener attached by the latest bind, and is null until the first bind.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null


    fun bindView(
        newsFeedList: List<PortalNewsFeed>,
        homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener,
        firebaseAnalyticsServices: FirebaseAnalyticsServices
    ) {
        with(itemView) {
            val newsFeedRecyclerView = findViewById<RecyclerView>(R.id.newsFeedRecyclerView)
            newsFeedRecyclerView.layoutManager =
                LinearLayoutManager(context, if (newsFeedOrientationVertical) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL, false)
            val adapter =
                NewsFeedRecyclerViewAdapter(
                    newsFeedList,
                    homeMenuRecyclerViewListener,
                    firebaseAnalyticsServices,
                   newsFeedOrientationVertical
                )
            newsFeedRecyclerView.adapter = adapter
            val itemCount = adapter.itemCount
            // addOnScrollListener adds rather than replaces. Without this removal, a recycled row
            // that is bound again would carry one listener per past bind, each with its own item
            // count.
            scrollListener?.let { newsFeedRecyclerView.removeOnScrollListener(it) }
            scrollListener = CustomScrollListener(
                firebaseAnalyticsServices,
                itemCount
            )
            newsFeedRecyclerView.addOnScrollListener(scrollListener!!)
        }
    }
}
