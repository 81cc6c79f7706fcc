/*
 * Builds and publishes the home screen's list of menu items and turns taps on that list into
 * navigation events. loadHomeMenuItems picks one of three layouts: categories only when opened
 * from the categories screen, a vertical news feed when IsNewsFeedEnabledUseCase allows it, or the
 * offer layout otherwise. It fills one ArrayList on the IO dispatcher through a chain of handle*
 * methods, and most of them insert at fixed positions, so their call order decides the final
 * order. The view receives results through homeMenuState and personalizedCategoriesState, and
 * receives one-off navigations through the goTo* and noConnection LiveData. Most decisions reread
 * the logged user through loadUser on every call, and several populator objects receive this view
 * model and the list to finish parts of the work.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.benefitsCarousel.BenefitsCarouselAnalyticsServices
import br.com.telvidor.medprescricao.analytics.freeTasting.FreeTastingAnalyticsServices
import br.com.telvidor.medprescricao.commom.data.SingleLiveEvent
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.network.domain.NetworkStatusManager
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.FeatureFlagResultState
import br.com.telvidor.medprescricao.v7.domain.entity.BenefitActionType
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.ExperimentModel
import br.com.telvidor.medprescricao.v7.domain.entity.FeatureFlagModel
import br.com.telvidor.medprescricao.v7.domain.entity.ParentCategoryModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionStatusModel
import br.com.telvidor.medprescricao.v7.domain.extensions.extractResult
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCarouselBenefitsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetContentUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCovid19ParentCategoryStateUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetFreeTastingUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetGroupedParentCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetLoggedUserUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetNewsFeedUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPersonalizedCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSpecialityRecommendedContentsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetStateOfPersonalizedCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSubscriptionInfoUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.IsNewsFeedEnabledUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.IsSuspendedSubscriptionBannerEnabledUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.RemoveFreeTastingUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SetStateOfPersonalizedCategoriesUseCase
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter
import br.com.telvidor.snowplow.client.wrapper.ClientTrackerWrapper
import br.com.telvidor.snowplow.client.wrapper.entity.ExperimentEntity
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionContextPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionNamePropValue
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * fromCategoriesScreen fixes the layout for the whole life of the view model: when true,
 * loadHomeMenuItems only builds sectioned categories and never reads free tasting, news feed,
 * banners or subscription state.
 */
class HomeMenuViewModel(
        application: Application,
        private val fromCategoriesScreen: Boolean,
        private val getLoggedUserUseCase: GetLoggedUserUseCase,
        private val getGroupedParentCategoriesUseCase: GetGroupedParentCategoriesUseCase,
        internal val getPersonalizedCategoriesUseCase: GetPersonalizedCategoriesUseCase,
        private val setStateOfPersonalizedCategoriesUseCase: SetStateOfPersonalizedCategoriesUseCase,
        private val getStateOfPersonalizedCategoriesUseCase: GetStateOfPersonalizedCategoriesUseCase,
        private val getPortalNewsFeedUseCase: GetNewsFeedUseCase,
        private val getCarouselBenefitsUseCase: GetCarouselBenefitsUseCase,
        private val getSavedFreeTastingUseCase: GetFreeTastingUseCase,
        internal val removeFreeTastingUseCase: RemoveFreeTastingUseCase,
        private val isNewsFeedEnabledUseCase: IsNewsFeedEnabledUseCase,
        private val isSuspendedBannerEnabledUseCase: IsSuspendedSubscriptionBannerEnabledUseCase,
        private val networkStatusManager: NetworkStatusManager,
        private val freeTastingAnalyticsServices: FreeTastingAnalyticsServices,
        private val benefitsCarouselAnalyticsServices: BenefitsCarouselAnalyticsServices,
        private val getSubscriptionInfoUseCase: GetSubscriptionInfoUseCase,
        internal val getContentUseCase: GetContentUseCase,
        private val getCovid19ParentCategoryStateUseCase: GetCovid19ParentCategoryStateUseCase,
        private val getSpecialityRecommendedContentsUseCase: GetSpecialityRecommendedContentsUseCase
) : AndroidViewModel(application) {

    // Reassigned at the start of every loadHomeMenuItems call, before the coroutine starts; being
    // lateinit, reading it before the first load throws.
    private lateinit var loadedUser: User

    // Receives Loading, then one or more Success lists per load. It is internal, so other code in
    // the module can post to it, while the view observes the read-only homeMenuState.
    internal val _homeMenuListState = MutableLiveData<ViewState<List<HomeMenuUIModel>, Unit>>()
    // Receives Loading from loadPersonalizedCategories and a Success only from
    // handlePersonalizedCategories, and only when the experiment carries content.
    private val _personalizedCategoriesState = MutableLiveData<ViewState<List<HomeMenuItemUIModel>, Unit>>()

    // The payload is the paywall origin tag, for example "carousel_banner" or
    // "premium_recommended".
    internal val _goToSubscriptionEvent = SingleLiveEvent<String>()
    private val _goToViewPageWebEvent = SingleLiveEvent<String>()
    private val _noConnectionEvent = SingleLiveEvent<Unit>()
    private val _goToGooglePlayPaymentManagement = SingleLiveEvent<String>()
    private val _goToSubscribeManagement = SingleLiveEvent<Unit>()
    // Carries the whole plan, unlike the Google Play management event, which only carries the
    // plan's storeId.
    private val _goToChangeIUGUCard = SingleLiveEvent<PlanModel>()
    // Posted by onRecommendedContentClick for free content opened by a free user.
    internal val _goToContentDetailEvent = SingleLiveEvent<Content>()


    // Read-only views of the mutable holders above; the view only observes these.
    val homeMenuState: LiveData<ViewState<List<HomeMenuUIModel>, Unit>> get() = _homeMenuListState
    val personalizedCategoriesState: LiveData<ViewState<List<HomeMenuItemUIModel>, Unit>> get() = _personalizedCategoriesState

    val goToSubscriptionEvent: LiveData<String> get() = _goToSubscriptionEvent
    val goToViewPageWebEvent: LiveData<String> get() = _goToViewPageWebEvent
    val noConnectionEvent: LiveData<Unit> get() = _noConnectionEvent
    val goToGooglePlayPaymentManagement: LiveData<String> get() = _goToGooglePlayPaymentManagement
    val goToSubscribeManagementEvent: LiveData<Unit> get() = _goToSubscribeManagement
    val goToChangeIUGUCard: LiveData<PlanModel> get() = _goToChangeIUGUCard
    val goToContentDetailEvent: LiveData<Content> get() = _goToContentDetailEvent

    // Loading is posted before any work starts, and the idling-resource counter is raised once per
    // call. Example with the news feed enabled and three news items: the view first receives the
    // categories, the see-more item and a shimmer, and after the fetch it receives the same items
    // with the shimmer replaced by a header and three news items.
    fun loadHomeMenuItems() {
        _homeMenuListState.postValue(ViewState.Loading())
        loadedUser = loadUser()
        EspressoIdlingResource.increment()
        viewModelScope.launch(Dispatchers.IO) {
            val homeMenuItems = arrayListOf<HomeMenuUIModel>()

            if (fromCategoriesScreen) {
                createBasicListStyle(homeMenuItems)
            } else {
                var shouldDisplayNewsFeed = false

                // Only whether a saved free tasting exists matters here; handleFreeTasting reads
                // it again when it builds the offer layout.
                val freeTastingWrapper = getSavedFreeTastingUseCase.run()
                val hasFreeTasting = freeTastingWrapper.success != null

                // IsNewsFeedEnabledUseCase takes all three inputs: connectivity now, paying status
                // from a fresh loadUser() call, and the free tasting presence computed above.
                val isNewsFeedEnabledParams = IsNewsFeedEnabledUseCase.Params(
                        networkStatusManager.hasConnection(),
                        loadUser().isPayingUser(),
                        hasFreeTasting
                )

                shouldDisplayNewsFeed = isNewsFeedEnabledUseCase.run(isNewsFeedEnabledParams)

                // When the news feed is off, the offer layout is built and nothing is posted until
                // the final Success.
                if (!shouldDisplayNewsFeed) {
                    createOfferIntentionListStyle(homeMenuItems)

                } else {
                    createVerticalNewsFeedListStyle(homeMenuItems)

                    // Have the objective to set a shimmering item
                    // that will be removed when the callback is returned
                    // and a new list with the loaded content will be added to the view
                    createShimmerLoadingForNewsFeed(homeMenuItems)

                    // Making sure Shimmer is setted to the view; LiveData may drop this list for
                    // the final one, so only the final one is counted (by the increment above)
                    _homeMenuListState.postValue(ViewState.Success(ArrayList(homeMenuItems)))

                    // Runs after the shimmer list has been posted, so the view already shows a
                    // placeholder while this fetch runs.
                    val portalNewsFeedResult = getPortalNewsFeedUseCase.run()
                    val portalNewsFeedModelList = portalNewsFeedResult.success

                    // A null success is treated as a failure, whatever the error holds.
                    if (portalNewsFeedModelList != null) {
                        // Callback called correctly
                        // Removing the shimmering item created
                        removeShimmerLoadingForNewsFeed(homeMenuItems)
                        // The news header and items are appended after the existing categories and
                        // subscription banner, at the end of the list.
                        handlePortalNewsFeedVerticalList(homeMenuItems, portalNewsFeedModelList)

                    } else {
                        // Error loading news feed
                        // Removing shimmering component
                        logTimber().e("Error loading news feed: ${portalNewsFeedResult.error}")

                        removeShimmerLoadingForNewsFeed(homeMenuItems)
                        // The list still holds the vertical layout's categories, see-more item and
                        // banner. Clearing it before rebuilding keeps the offer layout from being
                        // appended after them.
                        resetHomeMenuItems(homeMenuItems)
                        createOfferIntentionListStyle(homeMenuItems)
                    }
                }
            }

            // Posts the working list itself. The earlier shimmer post used a copy, so the add and
            // remove calls made in between did not change the list the view already held.
            _homeMenuListState.postValue(ViewState.Success(homeMenuItems))
        }
    }

    // The list is produced by fetchPersonalizedCategories, which receives the coroutine scope and
    // runs on the IO dispatcher.
    fun loadPersonalizedCategories() {
        _personalizedCategoriesState.postValue(ViewState.Loading())
        EspressoIdlingResource.increment()
        viewModelScope.launch(Dispatchers.IO) {
            fetchPersonalizedCategories(this)
        }
    }

    // Launched on viewModelScope's default Main dispatcher rather than IO, unlike the loading
    // methods.
    fun removeFreeTasting() {
        viewModelScope.launch {
            removeFreeTastingItem()
        }
    }

    // Only users in free tasting send the banner view event; other users send nothing.
    fun sendFreeTastingVisibleTracking() {
        if (loadUser().isFreeTasting()) {
            freeTastingAnalyticsServices.onViewHomeBanner()
        }
    }

    // Only free users get tracking and navigation. Other users only produce a logged warning, and
    // no event is posted.
    fun onCarouselBenefitItemClick(item: CarouselBenefitModel<*>, position: Int, listSize: Int) {
        val user = loadUser()

        if (user.isFreeUser()) {
            benefitsCarouselAnalyticsServices.onBenefitsCarouselItemClick(position)
            WhitebookApp.clientTrackerWrapper
                    .sendListActionEvent(
                        ListActionNamePropValue.ITEM_CLICK,
                        ListActionContextPropValue.HOME_BENEFITS_CAROUSEL,
                        item.id,
                        position,
                        listSize
                    )
            // The action value's type depends on the action: URL must carry a String and CONTENT
            // an Int, and any other value makes the cast throw.
            when (item.clickAction.actionType) {
                BenefitActionType.URL -> _goToViewPageWebEvent.postValue(item.clickAction.value as String)
                BenefitActionType.PAYWALL -> _goToSubscriptionEvent.postValue("carousel_banner")
                BenefitActionType.CONTENT -> {
                    handleCarouselContentClick(item.clickAction.value as Int)
                }
            }
        } else {
            logTimber().w(Throwable("Premium user clicking on carousel benefit item: ${user.getUserId()}"))
        }
    }

    // The content lookup and its navigation run in carouselContentClick on the IO dispatcher,
    // which receives this view model and the id.
    private fun handleCarouselContentClick(contentId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            carouselContentClick(this@HomeMenuViewModel, contentId)
        }
    }

    // Free users are sent to the paywall for premium content and to the detail screen for free
    // content. Non-free users only produce a logged error.
    fun onRecommendedContentClick(content: Content) {
        val user = loadUser()
        if (user.isFreeUser()) {
            if (content.isPremium()) {
                logTimber().d("[onRecommendedContentClick] Content is premium")
                _goToSubscriptionEvent.postValue("premium_recommended")
            } else {
                logTimber().d("[onRecommendedContentClick] Content is free")
                _goToContentDetailEvent.postValue(content)
            }
        } else {
            logTimber().e(Throwable("Premium user clicking on recommended item: ${user.getUserId()}"))
        }
    }

    // The URL is built only when connected, because building it reads the logged user.
    fun onPortalNewsFeedItemClick(newsKey: String, origin: String) {
        if (networkStatusManager.hasConnection()) {
            val fullPortalUrl = getFullPortalURL(newsKey, origin)
            _goToViewPageWebEvent.postValue(fullPortalUrl)
        } else {
            // Portal must be opened only when connected to the internet
            _noConnectionEvent.call()
        }
    }

    fun onCovid19JobsItemClick(webViewUrl: String) {
        if (networkStatusManager.hasConnection()) {
            _goToViewPageWebEvent.postValue(webViewUrl)
        } else {
            // Covid-19 must be opened only when connected to the internet
            _noConnectionEvent.call()
        }
    }

    // The new state is persisted before the click is tracked. getInstance()!! throws if the
    // tracker has no instance yet.
    fun onPersonalizedCategoriesStateChanged(newState: Boolean) {
        setStateOfPersonalizedCategoriesUseCase.run(newState)
        val clickValue = if (newState) {
            "home_custom_categories_open"
        } else {
            "home_custom_categories_close"
        }
        ClientTrackerWrapper.getInstance()!!.sendButtonClickEvent(clickValue)
    }

    // Falls back to false, meaning collapsed, when the use case returns no stored value.
    fun getPersonalizedCategoriesState(): Boolean {
        return getStateOfPersonalizedCategoriesUseCase.run().success ?: false
    }

    // Does nothing unless the last set state is Success, so no refresh can run before a first load
    // has finished.
    fun onUserStateChanged() {
        val currentState = _homeMenuListState.value
        if (currentState is ViewState.Success) {
            EspressoIdlingResource.increment()
            viewModelScope.launch(Dispatchers.IO) {
                // Refreshes the subscription banner of the list already shown
                updateHomeMenuListState(currentState)
            }
        }
    }

    // Order matters because most steps insert at index 0 or before section titles. The final top
    // of the list reads: subscription banner, free tasting, carousel, banner up, then categories.
    // Recommended contents are added last by their populator.
    @VisibleForTesting
    private suspend fun createOfferIntentionListStyle(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        handleDefaultSectionedParentCategories(homeMenuItems)
        // Example: categories [T1, a, b, T2, c] become [Up, T1, a, b, T2, c]; then the banner-down
        // step turns that into [Up, T1, a, b, Down, T2, c].
        handleBannerUp(homeMenuItems)
        handleBannerDown(homeMenuItems)
        handleCarouselBenefits(homeMenuItems)
        handleFreeTasting(homeMenuItems)
        handleSubscriptionPaymentStatus(homeMenuItems)
        handleRecommendedContents(homeMenuItems)
    }

    // Only the sectioned categories are built; no banners, carousel or subscription status are
    // added.
    @VisibleForTesting
    private suspend fun createBasicListStyle(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        handleDefaultSectionedParentCategories(homeMenuItems)
    }

    // The subscription banner is inserted at index 0, above the categories. The shimmer and news
    // items are appended later by loadHomeMenuItems.
    @VisibleForTesting
    private suspend fun createVerticalNewsFeedListStyle(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        handleFirstFiveParentCategories(homeMenuItems)
        handleSeeMoreParentCategoryItem(homeMenuItems)
        handleSubscriptionPaymentStatus(homeMenuItems)
    }

    // Appended at the end, so it sits after the see-more item and is found again by its view type.
    private fun createShimmerLoadingForNewsFeed(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        homeMenuItems.add(ShimmerNewsFeedItemUIModel())
    }

    // Removes only the first item with the shimmer view type; when none is present the list is
    // left unchanged.
    private fun removeShimmerLoadingForNewsFeed(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[removeShimmerLoadingForNewsFeed] Trying to find ITEM_VIEW_TYPE_SHIMMER_NEWS_FEED")
        val shimmeringItem = homeMenuItems.firstOrNull { it.type == HomeMenuRecyclerViewAdapter.ITEM_VIEW_TYPE_SHIMMER_NEWS_FEED }
        if (shimmeringItem != null) {
            logTimber().d("[removeShimmerLoadingForNewsFeed] Removing ITEM_VIEW_TYPE_SHIMMER_NEWS_FEED")
            homeMenuItems.remove(shimmeringItem)
        }
    }

    // Removes everything, including categories and banners, not just the shimmer.
    private fun resetHomeMenuItems(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[removeShimmerLoadingForNewsFeed] Clearing HomeMenuItems list")
        homeMenuItems.clear()
    }

    // The free-user flag is passed to the grouped categories use case.
    // DefaultSectionedCategoriesPopulator, given this view model and the list, handles a success,
    // and DefaultSectionedCategoriesErrorThrower handles a failure.
    @VisibleForTesting
    private suspend fun handleDefaultSectionedParentCategories(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[handleDefaultSectionedParentCategories] Starting method (size ${homeMenuItems.size})")

        getGroupedParentCategoriesUseCase.run(GetGroupedParentCategoriesUseCase.Params(isFreeUser = loadUser().isFreeUser))
                .unwrap(DefaultSectionedCategoriesPopulator(this, homeMenuItems), DefaultSectionedCategoriesErrorThrower)
    }

    // The use case's dataContent must be a String, because any other value or null makes the cast
    // throw. The web-view item is appended at the end of the list.
    internal fun handleMenuItemCovid19(
            homeMenuItems: ArrayList<HomeMenuUIModel>,
            covid19ParentCategory: ParentCategoryModel
    ) {
        val webViewUrl = getCovid19ParentCategoryStateUseCase.run().dataContent as String
        HomeMenuItemToWebViewUIModel(webViewUrl, covid19ParentCategory).also {
            homeMenuItems.add(it)
        }
    }

    // Free users only. The banner is inserted before the first section title, and nothing is added
    // when the list has no section title.
    @VisibleForTesting
    private fun handleBannerUp(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[handleBannerUp] Starting method (size ${homeMenuItems.size})")
        if (loadUser().isFreeUser()) {
            logTimber().d("[handleBannerUp] Populating homeMenuItems with bannerUp")
            val indexOfFirstSectionTitleItem = homeMenuItems.indexOfFirst { homeMenuUIModel -> homeMenuUIModel is SectionTitleItemUIModel }
            if (indexOfFirstSectionTitleItem != -1) {
                homeMenuItems.add(index = indexOfFirstSectionTitleItem, element = BannerUpItemUIModel())
            }
        }
        logTimber().d("[handleBannerUp] Finishing method (size ${homeMenuItems.size})")
    }

    // Example with a single title: [T1, a] becomes [Up, T1, a] after banner up, and the last title
    // is now at index 1, so the result is [Up, Down, T1, a].
    @VisibleForTesting
    private fun handleBannerDown(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[handleBannerDown] Starting method (size ${homeMenuItems.size})")
        if (loadUser().isFreeUser()) {
            logTimber().d("[handleBannerDown] Populating homeMenuItems with bannerUp")
            val indexOfLastSectionTitleItem = homeMenuItems.indexOfLast { homeMenuUIModel -> homeMenuUIModel is SectionTitleItemUIModel }
            if (indexOfLastSectionTitleItem != -1) {
                homeMenuItems.add(indexOfLastSectionTitleItem, BannerDownItemUIModel())
            }
        }
        logTimber().d("[handleBannerDown] Finishing method (size ${homeMenuItems.size})")
    }

    // A saved free tasting is inserted at index 0, already expanded; when none is found, only a
    // log line is written.
    @VisibleForTesting
    private fun handleFreeTasting(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[handleFreeTasting] Starting method (size ${homeMenuItems.size})")
        getSavedFreeTastingUseCase.run().unwrap(
                { freeTastingModel ->
                    logTimber().d("[handleFreeTasting] Populating homeMenuItems with FreeTasting")

                    homeMenuItems.add(0, FreeTastingItemUIModel(
                            isExpanded = true,
                            freeTasting = freeTastingModel
                    ))
                },
                {
                    logTimber().d("[handleFreeTasting] FreeTastingModel is null")
                })
        logTimber().d("[handleFreeTasting] Finishing method (size ${homeMenuItems.size})")
    }

    // Can run more than once on the same list, as the refresh after a user state change does. Any
    // earlier pending or suspended banner at index 0 is removed first, so the banner is replaced
    // instead of duplicated.
    @VisibleForTesting
    internal suspend fun handleSubscriptionPaymentStatus(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[handleSubscriptionPaymentStatus] Starting method (size ${homeMenuItems.size})")

        val subscriptionModelWrapper = getSubscriptionInfoUseCase.run()
        val firstHomeMenuItem = homeMenuItems.firstOrNull()
        // Only index 0 is checked, because both banner kinds are always inserted there.
        if (firstHomeMenuItem is PendingPaymentItemUIModel || firstHomeMenuItem is SuspendedSubscriptionItemUIModel) {
            logTimber().d("[handleSubscriptionPaymentStatus] Removing existing subscription info banner")
            homeMenuItems.removeAt(0)
        }
        // When the fetch fails, nothing is added, but a banner removed above stays removed.
        subscriptionModelWrapper.success?.also { subscriptionModel ->
            (subscriptionModel as? SubscriptionInfoModel)?.also { subscriptionInfo ->
                when (subscriptionInfo.status) {
                    SubscriptionStatusModel.PENDING -> {
                        addPendingPaymentMenuItem(
                                homeMenuItems = homeMenuItems,
                                endDate = subscriptionInfo.gracePeriodEndDate,
                                plan = subscriptionInfo.plan
                        )
                    }
                    SubscriptionStatusModel.SUSPENDED -> {
                        // A suspended banner appears only when isSuspendedBannerEnabledUseCase
                        // returns true.
                        if (isSuspendedBannerEnabledUseCase.run()) {
                            logTimber().d("[handleSubscriptionPaymentStatus] Remote Config suspended banner is enabled")
                            addSuspendedSubscribeMenuItem(
                                    homeMenuItems = homeMenuItems,
                                    endDate = subscriptionInfo.gracePeriodEndDate,
                                    plan = subscriptionInfo.plan
                            )
                        }
                    }
                    SubscriptionStatusModel.APPROVED -> {
                        logTimber().d("[handleSubscriptionPaymentStatus] Everything is fine with subscription")
                    }
                    else -> {
                        logTimber().d("[handleSubscriptionPaymentStatus] Subscription status is unhandled: ${subscriptionInfo.status.name}")
                    }
                }
            } ?: logTimber().d("[handleSubscriptionPaymentStatus] Subscription found is not SubscriptionInfoModel type")
        }
        logTimber().d("[handleSubscriptionPaymentStatus] Finishing method (size ${homeMenuItems.size})")
    }

    // Only IUGU and Google Play plans get a pending banner; these are the two gateways
    // onResolvePendingPaymentClicked routes.
    private fun addPendingPaymentMenuItem(homeMenuItems: ArrayList<HomeMenuUIModel>, endDate: Date, plan: PlanModel) {
        when (plan.gateway) {
            PlanGatewayModel.IUGU,
            PlanGatewayModel.GOOGLE_PLAY -> {
                logTimber().d("[addPendingPaymentMenuItem] Populating homeMenuItems with PendingPaymentAlert")
                homeMenuItems.add(0, PendingPaymentItemUIModel(
                        expirationDate = endDate,
                        plan = plan
                ))
            }
            else -> {
                logTimber().d("Plan not supported to be showed")
            }
        }
    }

    // IOS plans also get a suspended banner, unlike the pending case;
    // onResolveSuspendedSubscriptionClicked sends every gateway except Google Play to subscribe
    // management.
    private fun addSuspendedSubscribeMenuItem(homeMenuItems: ArrayList<HomeMenuUIModel>, endDate: Date, plan: PlanModel) {
        when (plan.gateway) {
            PlanGatewayModel.IUGU,
            PlanGatewayModel.IOS,
            PlanGatewayModel.GOOGLE_PLAY -> {
                logTimber().d("[addSuspendedSubscribeMenuItem] Populating homeMenuItems with SuspendedSubscriptionBanner")
                homeMenuItems.add(0, SuspendedSubscriptionItemUIModel(
                        expirationDate = endDate,
                        plan = plan
                ))
            }
            else -> {
                logTimber().d("Plan not supported to be showed")
            }
        }
    }

    // Only the Enabled state inserts the carousel, at index 0; the Disabled and Error states only
    // log.
    @VisibleForTesting
    private fun handleCarouselBenefits(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[handleCarouselBenefits] Starting method (size ${homeMenuItems.size})")

        val carouselParams = getCarouselParams()
        when(val carouselBenefits = getCarouselBenefitsUseCase.run(carouselParams).extractResult()) {
            is FeatureFlagResultState.Enabled ->  {
                logTimber().d("[handleCarouselBenefits] Populating homeMenuItems with CarouselBenefits (carouselBenefitsList size ${carouselBenefits.data.size})")
                homeMenuItems.add(0, CarouselBenefitItemUIModel(
                        carouselBenefits = carouselBenefits.data
                ))
            }
            is FeatureFlagResultState.Disabled -> logTimber().d("[handleCarouselBenefits] CarouselBenefitList is disabled")
            is FeatureFlagResultState.Error -> logTimber().d("[handleCarouselBenefits] Error getting CarouselBenefitList: ${carouselBenefits.error}")
        }

        logTimber().d("[handleCarouselBenefits] Finishing method (size ${homeMenuItems.size})")
    }

    // Same use case and flag as the sectioned categories, but FirstFiveCategoriesPopulator and
    // FirstFiveCategoriesErrorThrower handle the result.
    @VisibleForTesting
    private suspend fun handleFirstFiveParentCategories(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[handleFirstFiveParentCategories] Starting method (size ${homeMenuItems.size})")

        getGroupedParentCategoriesUseCase.run(GetGroupedParentCategoriesUseCase.Params(isFreeUser = loadUser().isFreeUser))
                .unwrap(FirstFiveCategoriesPopulator(this, homeMenuItems), FirstFiveCategoriesErrorThrower)

        logTimber().d("[handleFirstFiveParentCategories] Finishing method (size ${homeMenuItems.size})")
    }

    // Appended right after the categories and before the subscription banner is inserted at index
    // 0.
    private fun handleSeeMoreParentCategoryItem(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[handleSeeMoreParentCategoryItem] Starting method (size ${homeMenuItems.size})")

        homeMenuItems.add(SeeMoreCategoriesItemUIModel())

        logTimber().d("[handleSeeMoreParentCategoryItem] Finishing method (size ${homeMenuItems.size})")
    }

    // One header, then one item per news entry in the order received; an empty list still adds the
    // header.
    @VisibleForTesting
    private fun handlePortalNewsFeedVerticalList(
            homeMenuItems: ArrayList<HomeMenuUIModel>,
            portalNewsFeedDetailsModelList: List<PortalNewsFeedDetailsModel>
    ) {
        logTimber().d("[handlePortalNewsFeedVerticalList] Starting method (homeMenuItems size ${homeMenuItems.size}; portalNewsFeedDetailsModelList size ${portalNewsFeedDetailsModelList.size})")

        val newsFeedTitle = getApplication<Application>().getString(R.string.portal_news_feed_title)
        val newsFeedDescription = getApplication<Application>().getString(R.string.portal_news_feed_subtitle)

        logTimber().d("[handlePortalNewsFeedVerticalList] Populating homeMenuItems with first PortalVerticalNewsFeedHeaderItemUIModel")
        homeMenuItems.add(PortalVerticalNewsFeedHeaderItemUIModel(
                title = newsFeedTitle,
                subtitle = newsFeedDescription
        ))

        portalNewsFeedDetailsModelList.forEach { portalNewsFeedDetailsModel ->
            logTimber().d("[handlePortalNewsFeedVerticalList] Adding PortalVerticalNewsFeedHeaderItemUIModel with id ${portalNewsFeedDetailsModel.id}")
            homeMenuItems.add(PortalVerticalNewsFeedItemUIModel(
                    portalVerticalNewsFeed = portalNewsFeedDetailsModel
            ))
        }

        logTimber().d("[handlePortalNewsFeedVerticalList] Finishing method (size ${homeMenuItems.size})")
    }

    // Premium users get an error log and nothing is added. Free users raise the idling-resource
    // counter and pass the specialty id to the use case; RecommendedContentsPopulator handles a
    // success and RecommendedContentsErrorLogger handles a failure.
    @VisibleForTesting
    private suspend fun handleRecommendedContents(homeMenuItems: ArrayList<HomeMenuUIModel>) {
        logTimber().d("[handleRecommendedContents] Starting method (size ${homeMenuItems.size})")
        loadUser().also { user ->
            if (!user.isFreeUser()) {
                logTimber().e(Throwable("User is premium. Recommended contents should not be shown"))
                // Because also is inline, this return leaves handleRecommendedContents itself,
                // before the counter is raised.
                return
            }
            EspressoIdlingResource.increment()
            getSpecialityRecommendedContentsUseCase
                    .run(user.specialtyId)
                    .unwrap(RecommendedContentsPopulator(this, homeMenuItems), RecommendedContentsErrorLogger(this))
        }
    }

    // Runs the use case on every call. A null success makes the cast to the non-null User throw,
    // so every caller needs a logged user to be present.
    @VisibleForTesting
    internal fun loadUser(): User {
        return getLoggedUserUseCase.run().success as User
    }

    // The carousel content is chosen only by whether the user is free.
    private fun getCarouselParams() = GetCarouselBenefitsUseCase.Params(
        isFreeUser = loadUser().isFreeUser()
    )

    // Content present: the mapped categories are posted and the experiment is recorded with 2.
    // Content absent: nothing is posted, so the state stays at its last value, such as Loading,
    // and 1 is recorded.
    @VisibleForTesting
    internal fun handlePersonalizedCategories(featureFlag: FeatureFlagModel<ExperimentModel<List<ParentCategoryModel>>>, experimentId: Int) {
        val experimentWrapper = if (featureFlag.dataContent != null) {
            // When dataContent is present, experimentContent must also be non-null, or this line
            // throws.
            val personalizedCategories = featureFlag.dataContent!!.experimentContent!!.map {
                HomeMenuItemUIModel(it)
            }
            _personalizedCategoriesState.postValue(ViewState.Success(personalizedCategories))
            ExperimentEntity(experimentId, 2)
        } else {
            ExperimentEntity(experimentId, 1)
        }
        WhitebookApp.clientTrackerWrapper.addExperimentEntity(experimentWrapper)

    }

    // Joins three parts: the portal_url string, the raw newsKey, and portal_url_params filled with
    // the user id and the origin. For example, a base "B" and the key "k" give "B" + "k" + the
    // formatted params.
    private fun getFullPortalURL(newsKey: String, origin: String): String {
        return getApplication<Application>().getString(R.string.portal_url) +
                newsKey +
                getApplication<Application>().getString(R.string.portal_url_params, loadUser().getUserId().toString(), origin)
    }

    // The click is tracked before routing. Google Play sends only the storeId, IUGU sends the
    // whole plan, and any other gateway only logs an error.
    fun onResolvePendingPaymentClicked(planModel: PlanModel) {
        logTimber().d("Redirecting to ${planModel.gateway.name}")
        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            buttonProp = ButtonClickPropValue.PENDING_SUBSCRIPTION,
            buttonLocation = "home_whitebook_android"
        )
        when (planModel.gateway) {
            PlanGatewayModel.GOOGLE_PLAY -> {
                _goToGooglePlayPaymentManagement.postValue(planModel.storeId)
            }
            PlanGatewayModel.IUGU -> {
                _goToChangeIUGUCard.postValue(planModel)
            }
            else -> {
                logTimber().e("User is trying to resolve the pending payment but the gateway is not supported")
            }
        }
    }

    // The click is tracked before routing. Google Play goes to store payment management, and every
    // other gateway, IUGU and IOS included, goes to subscribe management.
    fun onResolveSuspendedSubscriptionClicked(planModel: PlanModel) {
        logTimber().d("Redirecting to ${planModel.gateway.name}")
        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            buttonProp = ButtonClickPropValue.SUSPENDED_SUBSCRIPTION,
            buttonLocation = "home_whitebook_android"
        )
        when (planModel.gateway) {
            PlanGatewayModel.GOOGLE_PLAY -> {
                _goToGooglePlayPaymentManagement.postValue(planModel.storeId)
            }
            else -> {
                _goToSubscribeManagement.postValue(Unit)
            }
        }
    }
}
