/*
 * Renders the home menu as a list of mixed row kinds. Each HomeMenuListModel's type is returned by
 * getItemViewType. onCreateViewHolder turns that type into a layout and holder class.
 * onBindViewHolder then picks which model field to pass by checking the holder's class. The list,
 * user, specialty description and listener are shared state set in the init block. updateList
 * swaps the list and user and redraws every row, while addItem inserts a single row.
 */
package br.com.telvidor.medprescricao.presentation.home.menu.recyclerView

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.firebase.FirebaseAnalyticsServices
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.HomeMenuItemModel
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.HomeMenuListModel
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.FreeTastingViewHolder
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.HomeMenuBannerDownViewHolder
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.HomeMenuBannerUpViewHolder
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.HomeMenuHeaderViewHolder
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.HomeMenuItemViewHolder
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.HomeMenuNewsFeedHolder
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.HomeMenuNewsFeedTitleViewHolder
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.HomeMenuSeeMoreCategoriesHolder
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.HomeMenuSuggestedContentsViewHolder
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.viewHolder.newsFeed.HomeMenuNewsFeedCardViewHolder
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.ui.home.benefitsCarousel.HomeMenuBenefitsCarouselViewHolder
import br.com.telvidor.snowplow.client.wrapper.property.ListActionContextPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionNamePropValue

import timber.log.Timber

/**
 * Only firebaseAnalyticsServices becomes a property directly from the constructor; the other
 * arguments are copied into the fields below by the init block at the end of the class.
 */
class HomeMenuRecyclerViewAdapter(itemList: ArrayList<HomeMenuListModel>,
                                  user: User?,
                                  userSpecialtyDescription: String?,
                                  homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener,
                                  private val firebaseAnalyticsServices: FirebaseAnalyticsServices) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only at construction; updateList does not touch it, so suggested-content rows keep
     * binding the description given to the constructor.
     */
    private val userSpecialtyDescription: String?
    var itemList: ArrayList<HomeMenuListModel>
    /**
     * Passed to nearly every holder on bind, so all row clicks reach the same listener.
     */
    private val homeMenuRecyclerViewListener: HomeMenuRecyclerViewListener
    /**
     * Mutable because updateList replaces it; getLayoutSuggestedContent reads it each time a
     * suggested-content holder is created.
     */
    private var user: User?
    private fun getLayoutSuggestedContent(): Int {
        // 0 stands for "no layout" and is returned whenever the user or the specialty id is null.
        var layout = 0
        if (user?.idEspecialidade == null) return layout
        // The !! is needed because user is a var, so Kotlin cannot smart-cast it after the null
        // check. For example, idEspecialidade 46 gives the pediatrics layout, and any other id
        // gives 0.
        layout = when (user!!.idEspecialidade) {
            PEDIATRICS_SPECIALITY -> R.layout.home_menu_suggested_contents_pediatrics
            else -> 0
        }
        return layout
    }

    /**
     * Reads the model type directly; a position outside 0..size-1 throws from the ArrayList.
     */
    fun isHeader(position: Int): Boolean {
        val item = itemList[position]
        return item.type == ITEM_VIEW_TYPE_HEADER
    }

    fun isFreeTasting(position: Int): Boolean {
        val item = itemList[position]
        return item.type == ITEM_VIEW_TYPE_FREE_TASTING
    }

    /**
     * True for both banner kinds, up and down.
     */
    fun isBanner(position: Int): Boolean {
        val item = itemList[position]
        return item.type == ITEM_VIEW_TYPE_BANNER_UP || item.type == ITEM_VIEW_TYPE_BANNER_DOWN
    }

    fun isFeaturedContent(position: Int): Boolean {
        val item = itemList[position]
        return item.type == ITEM_VIEW_TYPE_SUGGESTED_CONTENTS
    }

    /**
     * Goes through getItemViewType, which returns the same item.type the earlier predicates read
     * directly.
     */
    fun isNewsFeed(position: Int): Boolean {
        return getItemViewType(position) == ITEM_VIEW_TYPE_NEWS_FEED
    }

    fun isNewsFeedTitle(position: Int): Boolean {
        return getItemViewType(position) == ITEM_VIEW_TYPE_NEWS_FEED_TITLE
    }

    fun isNewsFeedCard(position: Int): Boolean {
        return getItemViewType(position) == ITEM_VIEW_TYPE_NEWS_FEED_CARD
    }

    fun isBenefitsCarousel(position: Int): Boolean {
        return getItemViewType(position) == ITEM_VIEW_TYPE_BENEFITS_CAROUSEL
    }

    /**
     * Keeps a reference to newList rather than a copy, so later addItem or clear calls change the
     * caller's list. The first log shows the old size and the second log shows the new one.
     * notifyDataSetChanged rebinds all rows.
     */
    fun updateList(newList: ArrayList<HomeMenuListModel>, user: User) {
        Timber.tag("RecyclerViewAdapter").d("NEWS_FEED updateList() - start | listSize: " + itemList.size)
        itemList = newList
        this.user = user
        notifyDataSetChanged()
        Timber.tag("RecyclerViewAdapter").d("NEWS_FEED updateList() - end | listSize: " + itemList.size)
    }

    /**
     * position must be within 0..itemList.size or the ArrayList throws. Only the inserted row is
     * announced, so rows after it shift without a full rebind.
     */
    fun addItem(position: Int, homeMenuListModel: HomeMenuListModel) {
        itemList.add(position, homeMenuListModel)
        notifyItemInserted(position)
    }

    /**
     * Linear scan that returns the first row whose commonItem name matches. Rows with a null
     * commonItem never match. Returns null when nothing matches.
     */
    fun getItem(name: String): HomeMenuItemModel? {
        var model: HomeMenuListModel? = null
        for (item in itemList) {
            if (item.commonItem?.name == name) {
                model = item
                break
            }
        }
        return model?.commonItem
    }

    /**
     * Maps each type constant to a layout and holder pair. Every branch inflates with a null
     * parent, so the view is not attached here.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder

        when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> {
                val itemViewHeader = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_header, null)
                holder = HomeMenuHeaderViewHolder(itemViewHeader)
            }
            ITEM_VIEW_TYPE_FREE_TASTING -> {
                val itemViewBannerFreeTasting = LayoutInflater.from(parent.context).inflate(R.layout.banner_free_tasting, null)
                // Some rows store their type constant as the root view's tag. Header, item,
                // news-feed title, card, carousel and fallback rows set no tag.
                itemViewBannerFreeTasting.tag = ITEM_VIEW_TYPE_FREE_TASTING
                holder = FreeTastingViewHolder(itemViewBannerFreeTasting)
            }
            ITEM_VIEW_TYPE_BANNER_UP -> {
                val itemViewBannerUp = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_banner_up, null)
                itemViewBannerUp.tag = ITEM_VIEW_TYPE_BANNER_UP
                holder = HomeMenuBannerUpViewHolder(itemViewBannerUp)
            }
            ITEM_VIEW_TYPE_BANNER_DOWN -> {
                val itemViewBannerDown = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_banner_down, null)
                itemViewBannerDown.tag = ITEM_VIEW_TYPE_BANNER_DOWN
                holder = HomeMenuBannerDownViewHolder(itemViewBannerDown)
            }
            ITEM_VIEW_TYPE_ITEM -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_view_list, null)
                holder = HomeMenuItemViewHolder(itemView)
            }
            ITEM_VIEW_TYPE_SUGGESTED_CONTENTS -> {
                // The layout is chosen from the user's specialty, so these rows depend on the user
                // field at the moment the holder is created.
                val itemViewSuggested = LayoutInflater.from(parent.context).inflate(getLayoutSuggestedContent(), null)
                itemViewSuggested.tag = ITEM_VIEW_TYPE_SUGGESTED_CONTENTS
                holder = HomeMenuSuggestedContentsViewHolder(itemViewSuggested)
            }
            ITEM_VIEW_TYPE_NEWS_FEED -> {
                val itemViewNewsFeed = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_news_feed_list, null)
                itemViewNewsFeed.tag = ITEM_VIEW_TYPE_NEWS_FEED
                holder = HomeMenuNewsFeedHolder(itemViewNewsFeed, false)
                // Both analytics events fire when a news-feed holder is created, not on each bind.
                // A recycled holder reused for the same row does not report again.
                firebaseAnalyticsServices.onViewCarouselNewsFeed()
                WhitebookApp.clientTrackerWrapper.sendListActionEvent(ListActionNamePropValue.VIEW, ListActionContextPropValue.HOME_NEWS_FEED)
            }
            ITEM_VIEW_TYPE_SEE_MORE_CATEGORIES -> {
                val itemViewSeeMoreCategories = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_see_more_categories, null)
                itemViewSeeMoreCategories.tag = ITEM_VIEW_TYPE_SEE_MORE_CATEGORIES
                holder = HomeMenuSeeMoreCategoriesHolder(itemViewSeeMoreCategories)
            }
            ITEM_VIEW_TYPE_NEWS_FEED_TITLE -> {
                val newsFeedTitleViewHolder = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_news_feed_title, null)
                holder = HomeMenuNewsFeedTitleViewHolder(newsFeedTitleViewHolder)
            }
            ITEM_VIEW_TYPE_NEWS_FEED_CARD -> {
                val newsFeedCardViewHolder = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_news_feed_card, null)
                holder = HomeMenuNewsFeedCardViewHolder(newsFeedCardViewHolder)
            }
            ITEM_VIEW_TYPE_BENEFITS_CAROUSEL -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_benefits_carousel_list, null)
                holder = HomeMenuBenefitsCarouselViewHolder(itemView)
            }
            else -> {
                val itemView2 = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_banner_up, null)
                holder = HomeMenuBannerUpViewHolder(itemView2)
            }
        }
        return holder
    }

    /**
     * Dispatch is by holder class, not by viewType. Each !! means that row kind requires its model
     * field to be set; for example, an item, header or news-feed title row with a null commonItem
     * throws here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {
        val model = itemList[position]
        if (holder is HomeMenuItemViewHolder) {
            holder.bindView(model.commonItem!!, homeMenuRecyclerViewListener)
        } else if (holder is HomeMenuHeaderViewHolder) {
            holder.bindView(model.commonItem!!)
        } else if (holder is HomeMenuBannerDownViewHolder) {
            holder.bindView(homeMenuRecyclerViewListener)
        } else if (holder is HomeMenuBannerUpViewHolder) {
            holder.bindView(homeMenuRecyclerViewListener)
        } else if (holder is HomeMenuSuggestedContentsViewHolder) {
            holder.bindView(userSpecialtyDescription, homeMenuRecyclerViewListener)
        } else if (holder is FreeTastingViewHolder) {
            holder.bindView(model.freeTastingItem!!, homeMenuRecyclerViewListener)
        } else if (holder is HomeMenuNewsFeedHolder) {
            holder.bindView(model.newsFeedList!!, homeMenuRecyclerViewListener, firebaseAnalyticsServices)
        } else if (holder is HomeMenuSeeMoreCategoriesHolder) {
            holder.bindView(homeMenuRecyclerViewListener)
        } else if (holder is HomeMenuNewsFeedTitleViewHolder) {
            holder.bindView(model.commonItem!!)
        } else if (holder is HomeMenuNewsFeedCardViewHolder) {
            // The card receives its own adapter position and the total row count, together with
            // the listener.
            holder.bindView(model.newsFeed!!, homeMenuRecyclerViewListener, position, itemCount, true)
        } else if (holder is HomeMenuBenefitsCarouselViewHolder) {
            // The lambda forwards each carousel click's item, index and count to the listener
            // unchanged.
            holder.bindView(model.carouselBenefits!!) { item, index, count -> homeMenuRecyclerViewListener.onCarouselBenefitItemClick(item, index, count) }
        }
    }

    /**
     * The type stored in the model drives both onCreateViewHolder and the is* predicates, so it
     * should be one of the companion constants.
     */
    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        return item.type
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Stops the free-tasting countdown when its row leaves the screen, so a reused holder does not
     * keep an old timer running.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FreeTastingViewHolder) holder.cancelCountDown()
    }

    /**
     * Empties the current list in place without notifying the RecyclerView, so the caller must
     * trigger a redraw. Because the list is shared by reference, the list object passed in by the
     * constructor or updateList is emptied too.
     */
    fun clear() {
        itemList.clear()
    }

    companion object {
        /**
         * These values are what HomeMenuListModel.type holds; two row kinds must never share a
         * number, or onCreateViewHolder would pick the wrong branch.
         */
        const val ITEM_VIEW_TYPE_HEADER = 0
        const val ITEM_VIEW_TYPE_SUGGESTED_CONTENTS = 1
        const val ITEM_VIEW_TYPE_ITEM = 2
        const val ITEM_VIEW_TYPE_BANNER_UP = 3
        const val ITEM_VIEW_TYPE_BANNER_DOWN = 4
        const val ITEM_VIEW_TYPE_FREE_TASTING = 5
        const val ITEM_VIEW_TYPE_NEWS_FEED = 6
        const val ITEM_VIEW_TYPE_SEE_MORE_CATEGORIES = 7
        const val ITEM_VIEW_TYPE_NEWS_FEED_TITLE = 8
        const val ITEM_VIEW_TYPE_NEWS_FEED_CARD = 9
        const val ITEM_VIEW_TYPE_BENEFITS_CAROUSEL = 10

        /**
         * Compared against user.idEspecialidade in getLayoutSuggestedContent.
         */
        const val PEDIATRICS_SPECIALITY = 46 //PEDIATRIA
    }

    /**
     * The declared fields have no initializers, so this block is what gives them their first
     * values.
     */
    init {
        this.itemList = itemList
        this.user = user
        this.userSpecialtyDescription = userSpecialtyDescription
        this.homeMenuRecyclerViewListener = homeMenuRecyclerViewListener
    }
}
