/*
 * Renders the home screen as one RecyclerView whose rows are HomeMenuUIModel items, each naming
 * its own view type. getItemViewType reads that type from list. onCreateViewHolder turns the type
 * into an inflated layout and a matching holder. onBindViewHolder dispatches on the holder's class
 * to hand it the row's model and the shared AdapterActionsListener. The companion constants tie
 * the three steps together, so a model's type, its layout branch and its bind branch must agree or
 * a cast fails at bind time.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.PendingPaymentItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.PortalVerticalNewsFeedItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.ShimmerNewsFeedItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.FreeTastingViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuBannerDownViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuBannerUpViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuBenefitsCarouselViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuDefaultViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuHeaderViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuItemToWebViewViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuNewsFeedCardViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuNewsFeedTitleViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuRecommendedContentViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuSeeMoreCategoriesHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.HomeMenuShimmerNewsFeedViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.PendingPaymentViewHolder
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.viewHolder.SuspendedSubscriptionViewHolder

import java.util.ArrayList

/**
 * Every callback reads list directly, so whoever reassigns it or changes its contents must also
 * call the matching notify method for RecyclerView to redraw. activity goes only to the benefits
 * carousel, news card and recommended contents holders.
 */
class HomeMenuRecyclerViewAdapter(
    var list: ArrayList<HomeMenuUIModel>,
    private val adapterActionsListener: AdapterActionsListener,
    private val activity: Activity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each branch inflates with a null root, so the layout's root layout_ attributes have no
     * parent to be resolved against, and RecyclerView supplies default LayoutParams when it
     * attaches the view.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_menu_header, null)
                HomeMenuHeaderViewHolder(view)
            }

            ITEM_VIEW_TYPE_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_view_list, null)
                HomeMenuDefaultViewHolder(view)
            }

            ITEM_VIEW_TYPE_BENEFITS_CAROUSEL -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.home_menu_benefits_carousel_list,
                        null
                    )
                // The listener is told about the carousel when a holder is created, not when it is
                // bound, so it fires once per created holder rather than once per display.
                HomeMenuBenefitsCarouselViewHolder(view, activity).also {
                    adapterActionsListener.onCarouselBenefitsView()
                }
            }

            // Shares card_view_list with ITEM_VIEW_TYPE_ITEM; only the holder class differs, and
            // that class is what onBindViewHolder dispatches on.
            ITEM_VIEW_TYPE_ITEM_TO_WEBVIEW -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.card_view_list, null)
                HomeMenuItemToWebViewViewHolder(view)
            }

            ITEM_VIEW_TYPE_BANNER_DOWN -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_menu_banner_down, null)
                HomeMenuBannerDownViewHolder(view)
            }

            ITEM_VIEW_TYPE_FREE_TASTING -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.banner_free_tasting, null)
                FreeTastingViewHolder(view)
            }

            ITEM_VIEW_TYPE_SEE_MORE_CATEGORIES -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_menu_see_more_categories, null)
                HomeMenuSeeMoreCategoriesHolder(view)
            }

            ITEM_VIEW_TYPE_NEWS_FEED_CARD -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.home_menu_news_feed_card, null)
                HomeMenuNewsFeedCardViewHolder(view, activity)
            }

            ITEM_VIEW_TYPE_NEWS_FEED_TITLE -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.home_menu_news_feed_title, null)
                HomeMenuNewsFeedTitleViewHolder(view)
            }
            ITEM_VIEW_TYPE_RECOMMENDED_CONTENTS -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.horizontal_content_list, null)
                HomeMenuRecommendedContentViewHolder(view, activity)
            }

            ITEM_VIEW_TYPE_PENDING_PAYMENT -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.banner_home_status_subscription, null)
                PendingPaymentViewHolder(view)
            }

            // Uses the same banner_home_status_subscription layout as the pending-payment branch;
            // the two rows differ only in the holder bound to it.
            ITEM_VIEW_TYPE_SUSPENDED_SUBSCRIPTION -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.banner_home_status_subscription, null)
                SuspendedSubscriptionViewHolder(view)
            }

            ITEM_VIEW_TYPE_SHIMMER_NEWS_FEED -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.shimmer_news_feed_home_menu, null)
                HomeMenuShimmerNewsFeedViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_menu_banner_up, null)
                HomeMenuBannerUpViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The type comes straight from the model: a SuspendedSubscriptionItemUIModel reports 14, which
     * onCreateViewHolder maps to SuspendedSubscriptionViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        // The news-card branch passes position and itemCount, the size of the whole home list, not
        // a count of news rows alone. Banner and see-more holders take only the listener and
        // ignore the model.
        val model = list[position]
        // Dispatch is on the holder's class, not on the model's type. RecyclerView reuses holders
        // only for the same view type, so the holder here was built from this row's type, which
        // keeps the casts below valid as long as each model's type matches its class.
        when (baseHolder) {
            is HomeMenuHeaderViewHolder -> baseHolder.bindView(model)
            is HomeMenuDefaultViewHolder -> baseHolder.bindView(model, adapterActionsListener)
            is HomeMenuItemToWebViewViewHolder -> baseHolder.bindView(
                model,
                adapterActionsListener
            )

            is HomeMenuBannerUpViewHolder -> baseHolder.bindView(adapterActionsListener)
            is HomeMenuBannerDownViewHolder -> baseHolder.bindView(adapterActionsListener)
            is FreeTastingViewHolder -> baseHolder.bindView(model, adapterActionsListener)
            is HomeMenuSeeMoreCategoriesHolder -> baseHolder.bindView(adapterActionsListener)
            is HomeMenuNewsFeedCardViewHolder -> baseHolder.bindView(
                (model as PortalVerticalNewsFeedItemUIModel).portalVerticalNewsFeed,
                adapterActionsListener,
                position,
                itemCount
            )
            is HomeMenuNewsFeedTitleViewHolder -> baseHolder.bindView(model)
            is HomeMenuBenefitsCarouselViewHolder -> baseHolder.bindView(
                model,
                adapterActionsListener
            )
            is HomeMenuRecommendedContentViewHolder -> baseHolder.bindView(model, adapterActionsListener)
            is PendingPaymentViewHolder -> baseHolder.bindView(
                model as PendingPaymentItemUIModel,
                adapterActionsListener
            )

            is SuspendedSubscriptionViewHolder -> baseHolder.bindView(
                model,
                adapterActionsListener
            )
            is HomeMenuShimmerNewsFeedViewHolder -> baseHolder.bindView(
                model as ShimmerNewsFeedItemUIModel
            )
        }
    }

    /**
     * Checks the type at position, so position must lie within list. Types 2, 7 and 13 give true,
     * while a header (0) or a suspended-subscription row (14) gives false.
     */
    fun isThreeLineItem(position: Int): Boolean {
        return when (getItemViewType(position)) {
            ITEM_VIEW_TYPE_ITEM,
            ITEM_VIEW_TYPE_SEE_MORE_CATEGORIES,
            ITEM_VIEW_TYPE_ITEM_TO_WEBVIEW-> true
            else -> false
        }
    }

    /**
     * The values are RecyclerView view types and must stay distinct, since holders are pooled and
     * reused per type. They are not contiguous (1 is unused), and model classes such as
     * SuspendedSubscriptionItemUIModel read them to report their type.
     */
    companion object {
        const val ITEM_VIEW_TYPE_HEADER = 0
        const val ITEM_VIEW_TYPE_ITEM = 2
        const val ITEM_VIEW_TYPE_BANNER_UP = 3
        const val ITEM_VIEW_TYPE_BANNER_DOWN = 4
        const val ITEM_VIEW_TYPE_FREE_TASTING = 5
        const val ITEM_VIEW_TYPE_SEE_MORE_CATEGORIES = 7
        /**
         * No branch in onCreateViewHolder or case in isThreeLineItem names this value, so a row
         * reporting 6 is created by the else branch as a banner-up holder.
         */
        const val ITEM_VIEW_TYPE_NEWS_FEED = 6
        const val ITEM_VIEW_TYPE_NEWS_FEED_CARD = 9
        const val ITEM_VIEW_TYPE_NEWS_FEED_TITLE = 8
        const val ITEM_VIEW_TYPE_BENEFITS_CAROUSEL = 10
        const val ITEM_VIEW_TYPE_PENDING_PAYMENT = 11
        const val ITEM_VIEW_TYPE_SUSPENDED_SUBSCRIPTION = 14
        const val ITEM_VIEW_TYPE_SHIMMER_NEWS_FEED = 12
        const val ITEM_VIEW_TYPE_ITEM_TO_WEBVIEW = 13
        const val ITEM_VIEW_TYPE_RECOMMENDED_CONTENTS = 15
    }
}
