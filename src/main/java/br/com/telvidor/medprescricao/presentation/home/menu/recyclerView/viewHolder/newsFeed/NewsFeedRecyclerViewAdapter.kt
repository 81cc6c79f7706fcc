/*
 * Adapts a list of news items to card rows. Each bind sends one view event to Firebase analytics
 * and another through the app-wide client tracker. It then passes the item, listener, position,
 * total count and orientation flag to the card holder. Every holder comes from the same layout and
 * class, so the cast in onBindViewHolder holds for every row.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.newsFeed

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.firebase.FirebaseAnalyticsServices
import br.com.telvidor.medprescricao.portalNewsFeed.PortalNewsFeed
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener
import br.com.telvidor.snowplow.client.wrapper.property.ListActionContextPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionNamePropValue

class NewsFeedRecyclerViewAdapter(
    private var newsFeedList: List<PortalNewsFeed>,
    private var homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener,
    private var firebaseAnalyticsServices: FirebaseAnalyticsServices,
    private var orientationVertical: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val newsFeed = newsFeedList[position]
        // Runs on every bind, so a card scrolled out of view and back in is logged again.
        firebaseAnalyticsServices.onViewCarouselNewsFeedCard(
            newsFeed.id,
            newsFeed.newsKeyName,
            position
        )
        sendListItemViewEvent(newsFeed, position)
        (holder as HomeMenuNewsFeedCardViewHolder).bindView(
            newsFeed,
            homeMenuRecyclerViewListener,
            position,
            itemCount,
            orientationVertical
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the XML take effect.
        val view = inflater.inflate(R.layout.home_menu_news_feed_item, parent, false)
        return HomeMenuNewsFeedCardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return newsFeedList.size
    }

    private fun sendListItemViewEvent(newsFeed: PortalNewsFeed, position: Int) {
        // Position is zero-based and itemCount is the list size, so the third of five cards
        // reports 2 and 5.
        WhitebookApp
            .clientTrackerWrapper
            .sendListActionEvent(
                ListActionNamePropValue.ITEM_VIEW,
                ListActionContextPropValue.HOME_NEWS_FEED,
                newsFeed.id,
                position,
                itemCount
            )
    }
}
