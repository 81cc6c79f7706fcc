/*
 * Builds and drives the home menu grid. Menus and menu items are read from the local ActiveAndroid
 * tables, flattened into HomeMenuListModel rows tagged with priority numbers, and handed to
 * HomeMenuRecyclerViewAdapter. Setup runs in a fixed order from onActivityCreated: the
 * personalized-category config is loaded, a shimmer placeholder is shown while the specialty list
 * is requested, and the specialtyListLiveData observer then creates the grid layout, the adapter
 * and the news-feed request. Later content updates rebuild the rows on a background thread, and
 * news-feed results are inserted into the existing adapter. Clicks arrive through one listener
 * object, which records analytics and then either starts a screen itself or forwards to the host
 * activity's OnFragmentInteractionListener. A collapsible bottom sheet for personalized categories
 * keeps its expanded state in shared preferences and reports experiment membership to the tracker.
 */
package br.com.telvidor.medprescricao.presentation.home.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.facebook.FacebookEventsWrapper
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.firebase.FirebaseAnalyticsServices
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.google.AnalyticsService
import br.com.telvidor.medprescricao.commom.data.entity.Especialidade
import br.com.telvidor.medprescricao.commom.data.storage.SharedPreferencesUtil
import br.com.telvidor.medprescricao.commom.extensions.BitmapUtil
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.content.data.Menu
import br.com.telvidor.medprescricao.content.data.MenuItem
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.portalNewsFeed.PortalNewsFeed
import br.com.telvidor.medprescricao.portalNewsFeed.PortalNewsFeedViewModel
import br.com.telvidor.medprescricao.presentation.home.HomeActivity
import br.com.telvidor.medprescricao.presentation.home.HomeViewModel
import br.com.telvidor.medprescricao.presentation.home.ProductTestsRules
import br.com.telvidor.medprescricao.presentation.home.categories.CategoriesActivity
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewAdapter
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.HomeMenuRecyclerViewListener
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.FreeTastingItemModel
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.HomeMenuItemModel
import br.com.telvidor.medprescricao.presentation.home.menu.recyclerView.model.HomeMenuListModel
import br.com.telvidor.medprescricao.presentation.portal.PortalViewModel
import br.com.telvidor.medprescricao.presentation.subscription.AssinaturaActivity
import br.com.telvidor.medprescricao.presentation.viewPageWeb.ViewPageWebActivity
import br.com.telvidor.medprescricao.subscription.data.FreeTasting
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v2.personalizedcategories.CategoriesSpecialty
import br.com.telvidor.medprescricao.v2.personalizedcategories.PersonalizedCategoriesHandler
import br.com.telvidor.medprescricao.v2.personalizedcategories.PersonalizedCategory
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitDomain
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.snowplow.client.wrapper.ClientTrackerWrapper
import br.com.telvidor.snowplow.client.wrapper.entity.ExperimentEntity
import br.com.telvidor.snowplow.client.wrapper.property.ListActionContextPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionNamePropValue

import com.activeandroid.query.Select
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.java.standalone.KoinJavaComponent

import timber.log.Timber

/**
 * rcAdapter and recyclerView stay null until the specialty list first arrives, so code that can
 * run earlier reaches the adapter only through safe calls.
 */
class HomeMenuFragment : Fragment() {

    private var firebaseAnalytics: FirebaseAnalytics? = null
    private lateinit var onFragmentInteractionListener: OnFragmentInteractionListener
    /**
     * Set by initCustomCategoriesConfig in onActivityCreated. isUserInTheExperiment and
     * setupHomeCustomModel dereference it with !!, so they must run after that call.
     */
    private var personalizedCategory: PersonalizedCategory? = null
    var rcAdapter: HomeMenuRecyclerViewAdapter? = null
    var recyclerView: RecyclerView? = null
    val analyticsService: Lazy<AnalyticsService> = KoinJavaComponent.inject(AnalyticsService::class.java)
    val facebookEventsWrapper: Lazy<FacebookEventsWrapper> = KoinJavaComponent.inject(FacebookEventsWrapper::class.java)
    private val userCredentialsUseCase: Lazy<UserCredentialsUseCase> = KoinJavaComponent.inject(UserCredentialsUseCase::class.java)
    /**
     * Filled as a side effect of getAllItemList with menu items whose category belongs to the
     * user's specialty. handlePersonalizedCategoriesBehavior binds only the first three entries to
     * buttons, which matches the initial capacity.
     */
    private val customHomeMenuCategoryList = ArrayList<HomeMenuItemModel>(3)
    internal val viewModel: HomeViewModel by sharedViewModel()

    /**
     * Single-attribute state sets, used as keys when getStateListDrawable builds the per-icon
     * StateListDrawable.
     */
    private val STATE_ENABLED = intArrayOf(android.R.attr.state_enabled)
    private val STATE_PRESSED = intArrayOf(android.R.attr.state_pressed)

    internal val firebaseAnalyticsServices: FirebaseAnalyticsServices by inject()

    private val portalNewsFeedViewModel: PortalNewsFeedViewModel by sharedViewModel()
    internal val portalViewModel by sharedViewModel<PortalViewModel>()

    /**
     * Read once from the arguments written by newInstance, and a missing argument bundle counts as
     * false. When it is true, the news feed is kept out of the home list and the free-tasting
     * header is suppressed.
     */
    private val fromCategoriesScreen: Boolean by lazy {
        arguments?.getBoolean(ARG_FROM_CATEGORIES_SCREEN, false) ?: false
    }

    /**
     * Builds the full row list from scratch and queries the database, which is why the update
     * observer calls it on a background thread. Rows get priority numbers: 0 for headers, 2 for
     * items, 3 and 4 for ads, 5 for free tasting, 7 for the see-more button, 8 for the news title
     * and 10 for the benefits carousel. Values 6 and 9 are added later for news.
     */
    internal fun getAllItemList(): ArrayList<HomeMenuListModel> {
        val isHomePadlockIconEnabled = viewModel.isHomePadlockIconEnabled()
        logTimber(TAG).d("[allItemList] isHomePadlockIconEnabled: $isHomePadlockIconEnabled")

        val homeMenuList: ArrayList<HomeMenuListModel> = ArrayList()
        // The state string is compared exactly. Any other value, including another news-feed
        // placement, falls through to the full menu branch.
        val isNewsFeedEnabledInHomeAfterSectionHighlights =
            ProductTestsRules().newsFeedEngagementState == "enabled_home_after_section_highlights"
        logTimber(TAG).d("[allItemList] viewModel.user.isFreeTasting() = ${viewModel.user.isFreeTasting}")

        val showNewsFeedInHome = ProductTestsRules().shouldEnablePortalNewsFeed(viewModel.user)
        // The reduced layout needs three conditions together: the news feed is enabled for this
        // user, the placement is after-section-highlights, and the fragment was not opened from
        // the categories screen. Otherwise the complete menu is built below.
        if (showNewsFeedInHome && isNewsFeedEnabledInHomeAfterSectionHighlights && !fromCategoriesScreen) {
            handleHomeCategoryListOnNewsFeedVerticalListTestContext(homeMenuList, isHomePadlockIconEnabled)
        } else {
            // Menus come back sorted by the ordem column, and that order sets the order of
            // sections on screen.
            val menuList: List<Menu> = Select().from(Menu::class.java).orderBy("ordem").execute()

            // The flag is encoded as 1 or 0 and only compared with 0 below. The free-tasting
            // header therefore appears only when a saved free tasting exists and neither the news
            // feed nor categories-screen mode is active.
            val isDisplayCategoriesFree = if (showNewsFeedInHome || fromCategoriesScreen) 1 else 0
            val freeTastingModel = viewModel.savedFreeTasting

            logTimber(TAG).d("[allItemList] savedFreeTasting() = $freeTastingModel")
            if (freeTastingModel != null && isDisplayCategoriesFree == 0) {
                val priority = 5
                addHomeMenuFreeTastingHeader(homeMenuList, freeTastingModel, priority)
            }

            val carouselBenefits = viewModel.getCarouselBenefits()

            // An empty benefits list adds no carousel row and sends no carousel-view analytics
            // event.
            if (carouselBenefits.isNotEmpty()) {
                logTimber().i("Adding ${carouselBenefits.size} benefits in carousel")
                firebaseAnalyticsServices.onBenefitsCarouselView()
                val priority = 10
                addHomeMenuBenefitsCarousel(homeMenuList, carouselBenefits, priority)
            }

            val user = viewModel.user
            // Counts menus from 1 to decide where free users get ad rows. With four menus, an ad
            // row of priority 3 goes before the second menu's header and one of priority 4 before
            // the fourth. With two menus only the priority-3 row appears, because the first branch
            // wins. With a single menu, the priority-4 row goes before it.
            var ads = 1
            for (menu in menuList) {

                // Free users see every item of the menu. Other users get the same query minus the
                // item whose menuItemId is 138.
                val menuItemList: List<MenuItem> =
                    if (user.isFreeUser) {
                        Select().from(MenuItem::class.java)
                            .where("id_menu = ?", menu.menuId)
                            .execute()
                    } else {
                        Select().from(MenuItem::class.java)
                            .where("id_menu = ? and menuItemId != ?", menu.menuId, "138")
                            .execute()
                    }

                if (ads == 2 && user.isFreeUser) {
                    addHomeMenuAds(homeMenuList, 3, true)
                } else if (ads == menuList.size && user.isFreeUser) {
                    addHomeMenuAds(homeMenuList, 4, true)
                }

                // Menu 3 gets no header row, but its items still go into the list.
                if (menu.menuId != 3) {
                    addHomeMenuHeader(homeMenuList, menu)
                }

                for (menuItem in menuItemList) {
                    addHomeMenuItem(homeMenuList, menuItem, isHomePadlockIconEnabled)
                    // Runs for every item so that customHomeMenuCategoryList gathers the
                    // specialty's categories while the list is built. It does nothing until
                    // personalizedCategory has an androidConfig.
                    handlePersonalizedCategoriesExperimentMenuItems(personalizedCategory, user, menuItem)
                }
                ads++
            }
        }
        return homeMenuList
    }

    /**
     * Builds the reduced home for the news-feed test: only items 93 to 97 of menu 3, then a
     * see-more button and a title. handleNewsFeedListLiveData later appends the news cards after
     * this title.
     */
    private fun handleHomeCategoryListOnNewsFeedVerticalListTestContext(
        homeMenuList: MutableList<HomeMenuListModel>,
        isHomePadlockIconEnabled: Boolean
    ) {
        // Six values are bound to the six placeholders. No orderBy is applied here, unlike the
        // menu query.
        val menuItemList: List<MenuItem> = Select().from(MenuItem::class.java)
            .where("id_menu = ? AND menuItemId in (?, ?, ?, ?, ?)", 3, 93, 94, 95, 96, 97)
            .execute()

        for (menuItem in menuItemList) {
            addHomeMenuItem(homeMenuList, menuItem, isHomePadlockIconEnabled)
        }
        addHomeMenuButtonSeeMoreCategories(homeMenuList)
        addNewsFeedTitleInHome(homeMenuList, "NOTÍCIAS E ARTIGOS RECENTES", 6)
    }

    /**
     * Returns true only for paying users whose specialty ID appears in the experiment's specialty
     * list. Throws if personalizedCategory or the stored credentials are null.
     */
    private fun isUserInTheExperiment(): Boolean {
        val userCredentials = userCredentialsUseCase.value.getUserCredentials()
        val personalizedCategory = personalizedCategory!!
        val containsThisSpecialty = containsThisSpecialty(
            personalizedCategory.androidConfig.specialtyList,
            userCredentials!!.idEspecialidade
        )
        return userCredentials.isPayingUser && containsThisSpecialty
    }

    /**
     * Defaults to true when nothing is stored, so the bottom sheet starts expanded the first time.
     */
    private fun getPersonalizedCategoriesState(): Boolean {
        val personalizedCategoriesShowState: Boolean = SharedPreferencesUtil.read(
            context,
            "KEY_PERSONALIZED_CATEGORIES_SHOW",
            true
        )
        Log.i("BOTTOM SHEET: ", "GET STATE LOCAL: $personalizedCategoriesShowState")
        return personalizedCategoriesShowState
    }

    /**
     * Fails fast when the host activity lacks OnFragmentInteractionListener, because item clicks,
     * suggested content and subscription navigation are all delegated to it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            onFragmentInteractionListener = context
        } else {
            throw RuntimeException("Your Activity needs to implement HomeMenuFragment.OnFragmentInteractionListener to use HomeMenuFragment")
        }
    }

    /**
     * The single click handler given to the adapter. Each callback either records analytics and
     * starts a screen here or forwards to the host activity.
     */
    private val homeMenuRecyclerViewListener = object : HomeMenuRecyclerViewListener {
        override fun onSeeMoreCategoriesClick() {
            val intent = Intent(activity, CategoriesActivity::class.java)
            startActivity(intent)
        }

        // The banner and both subscription buttons share handleFreeTastingBannerClick, so all
        // three behave the same.
        override fun onFreeTastingItemClick(freeTastingItemModel: FreeTastingItemModel) {
            handleFreeTastingBannerClick(freeTastingItemModel)
        }

        // Clears the saved free tasting in the view model once the adapter's countdown reaches
        // zero.
        override fun onCountDownFinish() {
            viewModel.removeFreeTasting()
        }

        override fun onSubscriptionTopButtonClick(freeTastingItemModel: FreeTastingItemModel) {
            handleFreeTastingBannerClick(freeTastingItemModel)
        }

        override fun onSubscriptionBottomButtonClick(freeTastingItemModel: FreeTastingItemModel) {
            handleFreeTastingBannerClick(freeTastingItemModel)
        }

        // The top and bottom banners differ only in the string resource sent as cameFrom and in
        // the origin passed to the subscription screen.
        override fun onBannerUpClick() {
            val cameFrom = getString(R.string.banner_up)
            analyticsService.value.event("Home", "CliqueNoBanner", cameFrom)
            facebookEventsWrapper.value.openBannerSignature(activity!!)

            goToSubscriptionActivity("bannerDaHomeTopo", cameFrom)
        }

        override fun onBannerDownClick() {
            val cameFrom = getString(R.string.banner_down)
            analyticsService.value.event("Home", "CliqueNoBanner", cameFrom)
            facebookEventsWrapper.value.openBannerSignature(activity!!)
            goToSubscriptionActivity("bannerDaHomeBase", cameFrom)
        }

        override fun onContentSuggestionView(userSpecialityDescription: String) {
            sendContentSuggestionViewEvent(userSpecialityDescription)
        }

        // The analytics event needs a specialty description, but the click is forwarded to the
        // host even when the description is null.
        override fun onContentSuggestionClick(itemView: View, userSpecialityDescription: String?) {
            if (userSpecialityDescription != null) {
                sendContentSuggestionClickEvent(userSpecialityDescription)
            }
            onFragmentInteractionListener.suggestedContentItemClick(itemView)
        }

        override fun onItemClick(item: HomeMenuItemModel) {
            // Passes a fixed location name. The bottom-sheet buttons pass
            // EXPERIMENT_PERSONALIZED_CATEGORIES_BUTTON instead.
            onFragmentInteractionListener.openListContent(item, "home_whitebook_android")
        }

        override fun onNewsFeedCardClick(
            portalNewsFeed: PortalNewsFeed,
            positionCardNews: Int,
            listSize: Int
        ) {
            // Nothing happens, not even analytics, when the portal view model returns no URL for
            // the card's key. Otherwise the page opens, and the card ID, position and list size
            // are reported to Firebase and the Snowplow tracker.
            portalViewModel.getUrlNewsPortal(portalNewsFeed.newsKeyName, "home_wb")
                ?.let { url ->
                    openViewPageWeb(url)
                    firebaseAnalyticsServices.onClickCarouselNewsFeedCard(
                        portalNewsFeed.id,
                        portalNewsFeed.newsKeyName,
                        positionCardNews
                    )
                    WhitebookApp.clientTrackerWrapper.sendListActionEvent(
                        ListActionNamePropValue.ITEM_CLICK,
                        ListActionContextPropValue.HOME_NEWS_FEED,
                        portalNewsFeed.id,
                        positionCardNews,
                        listSize
                    )
                }
        }

        override fun onCarouselBenefitItemClick(
            carouselBenefit: CarouselBenefitDomain,
            position: Int,
            listSize: Int
        ) {
            // Only free users are sent to the subscription screen. A premium user tapping the
            // carousel is logged as an error with the user ID, and nothing opens.
            if (viewModel.user.isFreeUser) {
                firebaseAnalyticsServices.onBenefitsCarouselItemClick(position)
                WhitebookApp.clientTrackerWrapper.sendListActionEvent(
                    ListActionNamePropValue.ITEM_CLICK,
                    ListActionContextPropValue.HOME_BENEFITS_CAROUSEL,
                    carouselBenefit.id,
                    position,
                    listSize
                )
                AssinaturaActivity.openActivity(activity!!, "carousel_banner")
            } else {
                logTimber().e(Throwable("Premium user clicking on carousel benefit item: ${viewModel.user.userId}"))
            }

        }
    }

    /**
     * Opens the in-app web page screen with the address in the "URL" extra.
     */
    internal fun openViewPageWeb(url: String) {
        val intent = Intent(activity, ViewPageWebActivity::class.java)
        intent.putExtra("URL", url)
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_menu, container, false)
    }

    /**
     * Order matters here. personalizedCategory must be set before any getAllItemList call.
     * populateRecyclerView requests the specialty list, and the observer registered right after
     * builds the adapter. LiveData hands the latest value to a new observer, so a result set
     * before registration is still delivered.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        initCustomCategoriesConfig()
        populateRecyclerView()
        initObservers()
    }

    private fun initObservers() {
        // Updates are ignored until the specialty observer has created rcAdapter. The rebuild runs
        // off the main thread because getAllItemList queries the database. The adapter is then
        // updated, and the news feed is requested again because the rebuilt list carries no news
        // cards.
        viewModel.observableUpdateContentList.observe(viewLifecycleOwner, Observer { user ->
            Timber.tag(TAG).d("NEWS_FEED viewModel.observableUpdateContentList() $rcAdapter")
            if (rcAdapter != null) {
                activity.doAsync {
                    Timber.tag(TAG).d("NEWS_FEED viewModel.observableUpdateContentList().doAsync()")
                    val itemList = getAllItemList()
                    uiThread {
                        Timber.tag(TAG).d("NEWS_FEED viewModel.observableUpdateContentList().uiThread()")
                        rcAdapter?.updateList(itemList, user)
                        loadNewsFeedList()
                    }
                }
            }
        })

        // Builds the grid and adapter each time a specialty list arrives. The first entry's
        // description, lower-cased, is passed to the adapter, or null when the list is empty.
        viewModel.specialtyListLiveData.observe(viewLifecycleOwner, Observer { especialidadeList ->
            var specialty: String? = null
            if (especialidadeList.size > 0)
                specialty = (especialidadeList[0] as Especialidade).descricao.toLowerCase()

            val orientation = activity!!.resources.configuration.orientation
            val mLayoutManager: GridLayoutManager
            // Portrait uses 3 columns and landscape uses 5.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLayoutManager = GridLayoutManager(activity, 3)
            } else {
                mLayoutManager = GridLayoutManager(activity, 5)
            }
            recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.setLayoutManager(mLayoutManager)

            // Here getAllItemList runs on the main thread, unlike the rebuild in the update
            // observer.
            rcAdapter = HomeMenuRecyclerViewAdapter(getAllItemList(), viewModel.user, specialty, homeMenuRecyclerViewListener, firebaseAnalyticsServices)

            loadNewsFeedList()

            // Full-width rows span every column. In portrait a header returns 3 and a menu item
            // returns 1, so items fill three per line under each header.
            mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val adapter = rcAdapter!!

                    return if (adapter.isFreeTasting(position) ||
                        adapter.isHeader(position) ||
                        adapter.isFeaturedContent(position) ||
                        adapter.isBanner(position) ||
                        adapter.isNewsFeed(position) ||
                        adapter.isNewsFeedTitle(position) ||
                        adapter.isNewsFeedCard(position) ||
                        adapter.isBenefitsCarousel(position)
                    ) {
                        mLayoutManager.spanCount
                    } else {
                        1
                    }
                }
            }

            // The shimmer placeholder started by populateRecyclerView is hidden once the adapter
            // is ready.
            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).setGone()
            view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).stopShimmer()

            recyclerView!!.adapter = rcAdapter

            viewModel.initStudentsOfferIntention()
        })
        // News results arrive after loadNewsFeedList has run and are inserted into the current
        // adapter.
        portalNewsFeedViewModel.newsFeedListLiveData.observe(viewLifecycleOwner, Observer { newsFeedList ->
            handleNewsFeedListLiveData(newsFeedList)
        })
    }

    /**
     * The placement string decides where news goes: a single list row at adapter position 12 or 0,
     * or one row per card appended to the end. Other values, a null list and categories-screen
     * mode add nothing.
     */
    private fun handleNewsFeedListLiveData(newsFeedList: List<PortalNewsFeed>?) {
        Timber.tag(TAG).d("NEWS_FEED handleNewsFeedListLiveData()")
        if (newsFeedList != null && !fromCategoriesScreen) {
            when (ProductTestsRules().newsFeedEngagementState) {
                "enabled_home_after_section_1" -> addNewsFeedListInHome(newsFeedList, 12)
                "enabled_home_after_search" -> addNewsFeedListInHome(newsFeedList, 0)
                "enabled_home_after_section_highlights" -> addNewsFeedInHome(newsFeedList)
                else -> {}
            }
        }
    }

    /**
     * Requests news for the user's specialty only when the feed is enabled for this user. A user
     * without a specialty ID gets an error log instead of a request. The result comes back through
     * newsFeedListLiveData.
     */
    internal fun loadNewsFeedList() {
        Timber.tag(TAG).d("NEWS_FEED loadNewsFeedList()")

        val showNewsFeedInHome = ProductTestsRules().shouldEnablePortalNewsFeed(viewModel.user)
        if (showNewsFeedInHome) {
            if (viewModel.user.idEspecialidade != null) {
                val userSpecialtyId = viewModel.user.idEspecialidade
                portalNewsFeedViewModel.loadNewsFeedByCategories(
                    userSpecialtyId!!
                )
            } else {
                Timber.tag(TAG).e(RuntimeException("Trying to show NewsFeed to an User with specialtyId null"))
            }
        }
    }

    /**
     * Adds a title-only row with priority 8, using the caller's text and no icons.
     */
    private fun addNewsFeedTitleInHome(
        homeMenuList: MutableList<HomeMenuListModel>,
        title: String,
        position: Int
    ) {
        Timber.tag(TAG).d("NEWS_FEED addNewsFeedTitleInHome()")
        val model = HomeMenuItemModel(title, false, null, null, null, 0, 0, null)
        val homeMenuListModel = HomeMenuListModel(homeMenuItem = model, priority = 8)
        homeMenuList.add(homeMenuListModel)
    }

    /**
     * Inserts the whole news list as one priority-6 row at the given adapter position. If the
     * adapter doesn't exist yet, the feed is dropped.
     */
    private fun addNewsFeedListInHome(newsFeedList: List<PortalNewsFeed>, position: Int) {
        Timber.tag(TAG).d("NEWS_FEED addNewsFeedListInHome()")
        rcAdapter?.addItem(
            position,
            HomeMenuListModel(newsFeedListItemsToShow = newsFeedList, priority = 6)
        )
    }

    /**
     * Appends each card as its own priority-9 row directly to the adapter's list, then refreshes
     * the whole adapter. Before the adapter exists, nothing is added.
     */
    private fun addNewsFeedInHome(newsFeedList: List<PortalNewsFeed>) {
        Timber.tag(TAG).d("NEWS_FEED addNewsFeedInHome()")
        rcAdapter?.let {adapter ->
            newsFeedList.forEach {
                adapter.itemList.add(HomeMenuListModel(newsFeedItemToShow = it, priority = 9))
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends the home-banner view event on every resume while a free tasting is active, not only
     * the first time.
     */
    override fun onResume() {
        super.onResume()

        if (viewModel.isFreeTasting()) {
            firebaseAnalyticsServices.onViewHomeBanner()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Taking the adapter away recycles every row, which cancels the free-tasting countdown.
        recyclerView?.adapter = null
    }

    /**
     * Shows the loading placeholder and asks the view model for the specialty list. The
     * specialtyListLiveData observer hides the placeholder and builds the adapter.
     */
    private fun populateRecyclerView() {
        Timber.d("populateRecyclerView()")
        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).setVisible()
        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).startShimmer()

        viewModel.searchSpecialtyList()
    }

    /**
     * Builds the subscription intent but leaves starting it to the host activity. cameFrom is
     * added only when given, while mpEventOrigin is always added.
     */
    internal fun goToSubscriptionActivity(mpEventOrigin: String, cameFrom: String? = null) {
        val intent = Intent(activity, AssinaturaActivity::class.java)
        if (cameFrom != null) {
            intent.putExtra("cameFrom", cameFrom)
        }
        intent.putExtra("mpEventOrigin", mpEventOrigin)
        onFragmentInteractionListener.goToSubscriptionActivity(intent)
    }

    /**
     * firebaseAnalytics is set in onActivityCreated. If this runs earlier, the !! throws inside
     * the try, and the event is skipped with a debug log.
     */
    internal fun sendContentSuggestionViewEvent(userSpecialityDescription: String) {
        val bundle = Bundle()
        // Add props
        try {
            bundle.putString("content_suggestion", userSpecialityDescription)
            // Log event
            firebaseAnalytics!!.logEvent("view_content_suggestion", bundle)
        } catch (e: Exception) {
            Log.d("FirebaseAnalytics", "Was not possible to log view_content_suggestion event")
        }
    }

    /**
     * Works the same way as the view event, under the click event name.
     */
    internal fun sendContentSuggestionClickEvent(userSpecialityDescription: String) {
        val bundle = Bundle()
        // Add props
        try {
            bundle.putString("content_suggestion", userSpecialityDescription)
            // Log event
            firebaseAnalytics!!.logEvent("click_content_suggestion", bundle)
        } catch (e: Exception) {
            Log.d("FirebaseAnalytics", "Was not possible to log click_content_suggestion event")
        }
    }

    /**
     * Copies the menu item into the personalized list when its category ID is in the category list
     * configured for the user's specialty. getCategoryIdsBySpecialty returns an empty list when
     * nothing matches, so no item is copied.
     */
    private fun handlePersonalizedCategoriesExperimentMenuItems(
        personalizedCategory: PersonalizedCategory?,
        user: User,
        menuItem: MenuItem
    ) {
        if (personalizedCategory?.androidConfig != null) {
            val categoryIds = getCategoryIdsBySpecialty(
                personalizedCategory.androidConfig.specialtyList,
                user.idEspecialidade
            )
            if (categoryIds.contains(menuItem.getCategoryId())) {
                addPersonalizedCategoryItem(menuItem)
            }
        }
    }

    /**
     * Header rows reuse HomeMenuItemModel with the menu's name, published flag and colour, no
     * icons, and category ID 0.
     */
    private fun addHomeMenuHeader(homeMenuList: MutableList<HomeMenuListModel>, menu: Menu) {
        val model = HomeMenuItemModel(menu.getName(), menu.isPublished, null, null, null, 0, 0, menu.color)
        val homeMenuListModel = HomeMenuListModel(homeMenuItem = model, priority = 0)
        homeMenuList.add(homeMenuListModel)
    }

    /**
     * Builds the suggested-content row, marked by category ID -2 and the localized title.
     */
    private fun addHomeMenuSuggestedContent(
        menuList: MutableList<HomeMenuListModel>,
        aPriority: Int,
        isPublished: Boolean
    ) {
        val model = HomeMenuItemModel(getString(R.string.title_content_suggestion), isPublished, null, null, null, 0, -2, null)
        val homeMenuListModel = HomeMenuListModel(homeMenuItem = model, priority = aPriority)
        menuList.add(homeMenuListModel)
    }

    /**
     * Ad rows carry no name and no icons. The two ad rows built in getAllItemList differ only in
     * priority, 3 or 4.
     */
    private fun addHomeMenuAds(menuList: MutableList<HomeMenuListModel>, aPriority: Int, isPublished: Boolean) {
        val model = HomeMenuItemModel(null, isPublished, null, null, null, 0, 0, null)
        val homeMenuListModel = HomeMenuListModel(homeMenuItem = model, priority = aPriority)
        menuList.add(homeMenuListModel)
    }

    /**
     * Builds the free-tasting header row, passing true as the first FreeTastingItemModel argument.
     */
    private fun addHomeMenuFreeTastingHeader(
        menuList: MutableList<HomeMenuListModel>,
        freeTasting: FreeTasting,
        aPriority: Int
    ) {
        val model = FreeTastingItemModel(true, freeTasting)
        val homeMenuListModel = HomeMenuListModel(freeTastingItem = model, priority = aPriority)
        menuList.add(homeMenuListModel)
    }

    private fun addHomeMenuBenefitsCarousel(
        menuList: MutableList<HomeMenuListModel>,
        carouselBenefits: List<CarouselBenefitDomain>,
        aPriority: Int
    ) {
        val homeMenuListModel = HomeMenuListModel(benefitsCarousel = carouselBenefits, priority = aPriority)
        menuList.add(homeMenuListModel)
    }

    /**
     * The see-more row has no payload; only priority 7 identifies it.
     */
    private fun addHomeMenuButtonSeeMoreCategories(
        menuList: MutableList<HomeMenuListModel>
    ) {
        val homeMenuListModel = HomeMenuListModel(priority = 7)
        menuList.add(homeMenuListModel)
    }

    /**
     * Turns a database item into a grid row with a pressed and an unpressed icon drawable, then
     * blanks the item's icon strings. Throws if userTypeId is null.
     */
    private fun addHomeMenuItem(
        menuList: MutableList<HomeMenuListModel>,
        menuItem: MenuItem,
        isHomePadlockIconEnabled: Boolean
    ) {
        var icon: String
        val title = menuItem.getName()
        val isPublished = menuItem.isPublished
        val userTypeId = menuItem.userTypeId!!
        val categoryId = menuItem.getCategoryId()
        val color = menuItem.getColor()

        val model = HomeMenuItemModel(title, isPublished, null, null, null, userTypeId, categoryId, color)

        // The padlock icon is used only when the padlock flag is on, the user is free and the
        // item's userTypeId is 1; every other case gets icon_off. For example, a free user with
        // the flag on sees the padlock on a type-1 item and icon_off on a type-2 item.
        icon =
            if (isHomePadlockIconEnabled) {
                if (viewModel.user.isFreeUser) {
                    if (menuItem.userTypeId != null && menuItem.userTypeId == 1) {
                        menuItem.icon_padlock
                    } else {
                        menuItem.icon_off
                    }
                } else {
                    menuItem.icon_off
                }
            } else {
                menuItem.icon_off
            }

        // A null drawable from getStateListDrawable leaves the row without an icon. icon_on is
        // read here, before the strings are blanked below.
        icon?.let {
            val iconPressed = menuItem.icon_on
            model.stateListDrawable = getStateListDrawable(it, iconPressed)
        }

        // Clears the raw icon strings once the drawable is built
        menuItem.icon_off = ""
        menuItem.icon_on = ""
        menuItem.icon_padlock = ""

        val homeMenuListModel = HomeMenuListModel(homeMenuItem = model, priority = 2)
        menuList.add(homeMenuListModel)
    }

    /**
     * Unlike addHomeMenuItem, this keeps the raw icon strings in the model. The bottom-sheet
     * buttons still take their drawable from the adapter item with the same name.
     */
    private fun addPersonalizedCategoryItem(menuItem: MenuItem) {
        val title = menuItem.getName()
        val isPublished = menuItem.isPublished
        val iconOnString = menuItem.getIcon_on()
        val iconOffString = menuItem.getIcon_off()
        val iconPadlockString = menuItem.getIcon_padlock()
        val userType = menuItem.userTypeId!!
        val categoryId = menuItem.getCategoryId()
        val color = menuItem.getColor()

        customHomeMenuCategoryList.add(
            HomeMenuItemModel(
                title,
                isPublished,
                iconOnString,
                iconOffString,
                iconPadlockString,
                userType,
                categoryId,
                color
            )
        )
    }

    /**
     * Loads the personalized-category config each time the activity is created, and
     * personalizedCategory holds whatever init returns.
     */
    private fun initCustomCategoriesConfig() {
        Timber.d("initCustomCategoriesConfig()")
        personalizedCategory = PersonalizedCategoriesHandler().init()
    }

    /**
     * When the experiment is enabled, users inside it get the bottom sheet wired up and are tagged
     * with variant 2. Others have the sheet hidden and are tagged with control group 1. When the
     * experiment is disabled, the sheet is hidden and the experiment entity removed. Button
     * drawables come from rcAdapter, so they are empty if the adapter does not exist yet.
     */
    private fun setupHomeCustomModel() {
        Timber.d("setupHomeCustomModel()")
        val bottomSheet = view!!.findViewById<LinearLayout>(R.id.bottomSheet)

        val personalizedCategory = personalizedCategory!!
        val androidConfig = personalizedCategory.androidConfig
        if (androidConfig.isEnabled) {
            val experimentEntity = if (isUserInTheExperiment()) {
                bottomSheet.visibility = View.VISIBLE
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                // The buttons are bound first. Then the saved expanded or collapsed state is
                // applied and the arrow rotated to match. Last, header clicks and state tracking
                // are wired.
                handlePersonalizedCategoriesBehavior(bottomSheet)
                initPersonalizedCategoriesComponent(bottomSheetBehavior)
                setUpSuppressOrExpandBottomSheetWhenClickingHeader(bottomSheetBehavior)
                setUpPersonalizedCategoriesComponentBehaviorListening(bottomSheetBehavior)
                ExperimentEntity(
                    androidConfig.experimentId,
                    EXPERIMENT_PERSONALIZED_CATEGORIES_VARIANT
                )
            } else {
                bottomSheet.visibility = View.GONE
                ExperimentEntity(
                    androidConfig.experimentId,
                    EXPERIMENT_PERSONALIZED_CATEGORIES_CONTROL_GROUP
                )
            }
            ClientTrackerWrapper.instance!!.addExperimentEntity(experimentEntity)
        } else {
            bottomSheet.visibility = View.GONE
            ClientTrackerWrapper.instance!!
                .removeExperimentEntity(androidConfig.experimentId)
        }
    }

    /**
     * Compares the first component of each entry with the given ID and stops at the first match. A
     * null list or null ID gives false.
     */
    private fun containsThisSpecialty(specialtyList: ArrayList<CategoriesSpecialty>?, specialtyId: Int?): Boolean {
        var containsThisSpecialty = false
        if (specialtyList != null && specialtyId != null) {
            for ((entrySpecialtyId) in specialtyList) {
                if (entrySpecialtyId == specialtyId) {
                    containsThisSpecialty = true
                    break
                }
            }
        }
        return containsThisSpecialty
    }

    /**
     * Returns the category list of the matching specialty entry. There is no break, so a later
     * entry for the same specialty overrides an earlier one. Null inputs or no match give an empty
     * list.
     */
    private fun getCategoryIdsBySpecialty(
        specialtyList: ArrayList<CategoriesSpecialty>?,
        specialtyId: Int?
    ): ArrayList<Int> {
        var categoryIds = ArrayList<Int>()
        if (specialtyList != null && specialtyId != null) {
            for ((entrySpecialtyId, entryCategoryIds) in specialtyList) {
                if (entrySpecialtyId == specialtyId) {
                    categoryIds = entryCategoryIds
                }
            }
        }
        return categoryIds
    }

    /**
     * Applies the stored preference: expanded with the arrow turned to 180° when true, collapsed
     * with the arrow at 0° when false.
     */
    private fun initPersonalizedCategoriesComponent(bottomSheetBehavior: BottomSheetBehavior<LinearLayout>) {
        val state = getPersonalizedCategoriesState()
        if (state) {
            expandBottomSheet(bottomSheetBehavior)
            rotateUp(true)
        } else {
            suppressBottomSheet(bottomSheetBehavior)
            rotateUp(false)
        }
    }

    /**
     * Binds up to three personalized categories to the fixed buttons in list order, and entries
     * past the third are skipped. Each button keeps its model in the view tag, so the shared click
     * listener can open the right list through HomeActivity.
     */
    private fun handlePersonalizedCategoriesBehavior(bottomSheet: LinearLayout) {
        val clickListener = View.OnClickListener {
            val homeMenuItemModel = it.tag as HomeMenuItemModel
            (activity as HomeActivity).openListContent(
                homeMenuItemModel,
                EXPERIMENT_PERSONALIZED_CATEGORIES_BUTTON
            )
        }
        var i = 0
        val size = customHomeMenuCategoryList.size
        while (i < size) {
            val homeMenuItemModel = customHomeMenuCategoryList[i]
            val buttonResourceId: Int = when (i) {
                0 -> R.id.buttonCategory_1
                1 -> R.id.buttonCategory_2
                2 -> R.id.buttonCategory_3
                else -> {
                    // The counter is incremented before continue; otherwise the loop would stay on
                    // the fourth entry forever.
                    i++
                    continue
                }
            }
            val imageButton = bottomSheet.findViewById<ImageView>(buttonResourceId)
            imageButton.tag = homeMenuItemModel
            imageButton.setOnClickListener(clickListener)
            // The drawable comes from the adapter row with the same name. With no adapter or no
            // match, the button's image is cleared.
            val adapterItem = rcAdapter?.getItem(homeMenuItemModel.name)
            val stateListDrawable = adapterItem?.stateListDrawable
            imageButton.setImageDrawable(stateListDrawable)
            i++
        }
    }

    private fun sendEventButtonClick(buttonName: String) {
        ClientTrackerWrapper.instance!!.sendButtonClickEvent(buttonName, null)
    }

    /**
     * Only the settled expanded and collapsed states count; dragging and settling are ignored.
     * Each settled state rotates the arrow, stores the choice for getPersonalizedCategoriesState
     * and sends an open or close click event.
     */
    private fun setUpPersonalizedCategoriesComponentBehaviorListening(bottomSheetBehavior: BottomSheetBehavior<LinearLayout>) {
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    rotateUp(true)
                    savePersonalizedCategoriesState(true)
                    sendEventButtonClick("home_custom_categories_open")
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    rotateUp(false)
                    savePersonalizedCategoriesState(false)
                    sendEventButtonClick("home_custom_categories_close")
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    private fun setUpSuppressOrExpandBottomSheetWhenClickingHeader(sheetBehavior: BottomSheetBehavior<LinearLayout>) {
        view!!.findViewById<RelativeLayout>(R.id.bottomSheetHeader).setOnClickListener {
            suppressOrExpandBottomSheetWhenClickingHeader(
                sheetBehavior
            )
        }
    }

    /**
     * Any state other than expanded, including collapsed or mid-drag, expands the sheet on a
     * header tap.
     */
    private fun suppressOrExpandBottomSheetWhenClickingHeader(sheetBehavior: BottomSheetBehavior<LinearLayout>) {
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            suppressBottomSheet(sheetBehavior)
        } else {
            expandBottomSheet(sheetBehavior)
        }
    }

    private fun expandBottomSheet(sheetBehavior: BottomSheetBehavior<LinearLayout>) {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        Log.i("BOTTOM SHEET: ", "STATE EXPANDED!")
    }

    private fun suppressBottomSheet(sheetBehavior: BottomSheetBehavior<LinearLayout>) {
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        Log.i("BOTTOM SHEET: ", "STATE COLLAPSED!")
    }

    /**
     * Animates the arrow icon over 200 ms, to 180° for expanded or 0° for collapsed. The listener
     * adds no behavior beyond the base class.
     */
    private fun rotateUp(rotate: Boolean) {
        view!!.findViewById<ImageView>(R.id.bottomSheetIcon).animate().setDuration(200L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }
            }).rotation(if (rotate) 180f else 0f)
    }

    /**
     * Writes the flag under the given preference file name, with the same key that
     * getPersonalizedCategoriesState reads.
     */
    private fun savePersonalizedCategoriesState(show: Boolean) {
        val sharedPrefName = "br.com.telvidor.medgasometria.PREFERENCE_FILE"

        SharedPreferencesUtil.write(context, sharedPrefName, "KEY_PERSONALIZED_CATEGORIES_SHOW", show)
        Log.i("BOTTOM SHEET: ", "SET STATE LOCAL: $show")
    }

    /**
     * Decodes both icon strings to bitmaps. Without a default bitmap there is no drawable at all,
     * while a missing pressed bitmap only drops the pressed state. The pressed entry is added
     * first because StateListDrawable uses the first state set that matches, and a pressed view is
     * also enabled.
     */
    private fun getStateListDrawable(iconDefault: String, iconPressed: String): StateListDrawable? {

        val drawableDefault = BitmapUtil.decodeSampledBitmapFromByteArray(iconDefault)
        val drawablePressed = BitmapUtil.decodeSampledBitmapFromByteArray(iconPressed)
        if (drawableDefault == null) {
            return null
        }
        val states = StateListDrawable()

        if (drawablePressed != null) {
            states.addState(
                STATE_PRESSED, BitmapDrawable(
                    activity!!.resources,
                    drawablePressed
                )
            )
        }
        states.addState(STATE_ENABLED, BitmapDrawable(activity!!.resources, drawableDefault))

        return states
    }

    /**
     * Records the banner click, then lets a configured button win over a modal. With a button, the
     * subscription screen opens through the host. With only a modal, a dialog shows its title and
     * body. With neither, an error is logged.
     */
    internal fun handleFreeTastingBannerClick(freeTastingItemModel: FreeTastingItemModel) {
        firebaseAnalyticsServices.onHomeBannerClick()

        when {
            freeTastingItemModel.freeTasting.button != null -> {
                goToSubscriptionActivity("free_tasting_home")
            }
            freeTastingItemModel.freeTasting.modal != null -> {
                freeTastingItemModel.freeTasting.modal.let {
                    showAlertDialog(it.title, it.body)
                }
            }
            else -> {
                Timber.e(Throwable("FreeTasting without button and modal"))
            }
        }
    }

    /**
     * Skipped silently when the fragment has no activity. The Ok button only dismisses the dialog.
     */
    private fun showAlertDialog(title: String, message: String) {
        val alertDialog = activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(title)
                setMessage(message)
                setPositiveButton("Ok") { _, _ -> }
            }.create()
        }
        alertDialog?.show()
    }

    /**
     * Clears the adapter and drops both references, so a recreated view starts with no adapter and
     * is rebuilt by the specialty observer.
     */
    override fun onDestroy() {
        rcAdapter?.clear()
        rcAdapter = null
        recyclerView = null
        super.onDestroy()
    }

    /**
     * Must be implemented by the host activity, as checked in onAttach.
     */
    interface OnFragmentInteractionListener {
        fun openListContent(menu: HomeMenuItemModel, nameButtonLocation: String)
        fun suggestedContentItemClick(view: View)
        fun goToSubscriptionActivity(intent: Intent)
    }

    companion object {
        const val TAG = "HomeMenuFragment"
        /**
         * Variant IDs reported with the experiment entity: 1 for the control group, 2 for users
         * shown the bottom sheet.
         */
        private const val EXPERIMENT_PERSONALIZED_CATEGORIES_CONTROL_GROUP = 1
        private const val EXPERIMENT_PERSONALIZED_CATEGORIES_VARIANT = 2
        private const val EXPERIMENT_PERSONALIZED_CATEGORIES_BUTTON = "experiment_personalized_categories_button"
        private const val ARG_FROM_CATEGORIES_SCREEN= "fromCategoriesScreen"

        /**
         * Stores the flag in the arguments, where the lazy fromCategoriesScreen property reads it.
         */
        fun newInstance(fromCategoriesScreen: Boolean) =
            HomeMenuFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_FROM_CATEGORIES_SCREEN, fromCategoriesScreen)
                }
            }
    }
}
