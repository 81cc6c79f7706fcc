/*
 * Shows the home screen's menu as a three-column grid, driven by LiveData from a per-fragment view
 * model and from a view model shared with the host activity. onAttach requires the host to
 * implement the nested listener interface. onCreateView finds the grid and shimmer views, and
 * onActivityCreated reads the argument, gets both view models, registers observers, sets up the
 * grid and starts the menu load. Each Success state rebuilds the adapter and span rules, then asks
 * for personalized categories, whose Success fills up to three buttons in a bottom sheet. Grid
 * taps go through one adapter listener that records analytics and hands navigation to the view
 * model, the host or an activity started here.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.benefitsCarousel.BenefitsCarouselAnalyticsServices
import br.com.telvidor.medprescricao.analytics.freeTasting.FreeTastingAnalyticsServices
import br.com.telvidor.medprescricao.analytics.portalNewsFeed.PortalNewsFeedAnalyticsServices
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.facebook.FacebookEventsWrapper
import br.com.telvidor.medprescricao.commom.extensions.AppUtil
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.extensions.addSnowplowCategoryEntity
import br.com.telvidor.medprescricao.extensions.addSnowplowTopicEntity
import br.com.telvidor.medprescricao.presentation.home.HomeViewModel
import br.com.telvidor.medprescricao.presentation.home.categories.CategoriesActivity
import br.com.telvidor.medprescricao.presentation.subscription.iuguAnual.SubscriptionWebViewActivity
import br.com.telvidor.medprescricao.presentation.viewPageWeb.ViewPageWebActivity
import br.com.telvidor.medprescricao.test.EspressoIdlingResource
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanModel
import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator
import br.com.telvidor.medprescricao.v7.presentation.extensions.loadStateListDrawable
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.extensions.setGone
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.extensions.showAlert
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.AdapterActionsListener
import br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter.HomeMenuRecyclerViewAdapter
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCreditCardPaymentActivity
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionContextPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionNamePropValue

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.getSharedViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class HomeMenuFragment : Fragment() {

    /**
     * Read back from the fragment arguments in onActivityCreated, falling back to false when no
     * argument was set, and passed to the view model as its construction parameter.
     */
    private var fromCategoriesScreen: Boolean = false

    /**
     * Both view models are lateinit and assigned in onActivityCreated, before any observer is
     * registered; touching them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HomeMenuViewModel
    private lateinit var sharedViewModel: HomeViewModel

    /**
     * Assigned in onAttach, which throws when the host does not implement the interface, so it is
     * set whenever the fragment is attached.
     */
    private lateinit var onHomeMenuFragmentInteractionListener: OnHomeMenuFragmentInteractionListener

    private lateinit var recyclerView: RecyclerView
    /**
     * Created in onActivityCreated with three columns; handleSuccessState replaces its
     * spanSizeLookup on every successful load.
     */
    private lateinit var gridLayout: GridLayoutManager
    private lateinit var shimmerLayout: ShimmerFrameLayout

    /**
     * Sent as the origin with every news feed click passed to viewModel.onPortalNewsFeedItemClick.
     */
    private val portalOriginParam = "home_wb"

    /**
     * Koin `by inject()` resolves each tracking service lazily, on first use.
     */
    private val benefitsCarouselAnalyticsServices: BenefitsCarouselAnalyticsServices by inject()
    private val portalNewsFeedAnalyticsServices: PortalNewsFeedAnalyticsServices by inject()
    private val freeTastingAnalyticsServices: FreeTastingAnalyticsServices by inject()
    private val facebookEventsWrapper: FacebookEventsWrapper by inject()

    /**
     * One listener is given to every adapter built in handleSuccessState; each callback records
     * tracking where needed and then routes to the view model, the host or a directly started
     * activity.
     */
    private val adapterActionsListener: AdapterActionsListener = object : AdapterActionsListener {

        override fun onMenuItemClick(menuItem: HomeMenuItemUIModel) {
            // Grid tiles are navigated by the host with this fixed location label; the bottom
            // sheet buttons call the same method with a different label.
            onHomeMenuFragmentInteractionListener.goToCategoryContent(
                menuItem,
                "home_whitebook_android"
            )
        }

        override fun onMenuItemToWebViewClick(homeMenuItemToWebViewUIModel: HomeMenuItemToWebViewUIModel) {
            // Only the URL goes to the view model; the screen to open comes back through
            // goToViewPageWebEvent, which openViewPageWeb handles.
            viewModel.onCovid19JobsItemClick(homeMenuItemToWebViewUIModel.webViewUrl)
        }

        override fun onBannerUpClick() {
            val cameFrom = getString(R.string.banner_up)
            // `activity!!` throws if a banner click arrives while the fragment is detached.
            facebookEventsWrapper.openBannerSignature(activity!!)
            // The top and bottom banners differ only in the flow-moment key and the string
            // resource passed as cameFrom.
            goToSubscriptionActivity("bannerDaHomeTopo", cameFrom)
        }

        override fun onBannerDownClick() {
            val cameFrom = getString(R.string.banner_down)
            facebookEventsWrapper.openBannerSignature(activity!!)
            goToSubscriptionActivity("bannerDaHomeBase", cameFrom)
        }

        override fun onCountDownFinish() {
            // When the adapter's countdown ends, removal of the free tasting entry is left to the
            // view model.
            viewModel.removeFreeTasting()
        }

        override fun onSubscriptionTopButtonClick(freeTastingItemUIModel: FreeTastingItemUIModel) {
            // The top button, bottom button and item click all share handleFreeTastingBannerClick,
            // so tracking and the button/modal choice are the same for every entry point.
            handleFreeTastingBannerClick(freeTastingItemUIModel)
        }

        override fun onSubscriptionBottomButtonClick(freeTastingItemUIModel: FreeTastingItemUIModel) {
            handleFreeTastingBannerClick(freeTastingItemUIModel)
        }

        override fun onFreeTastingItemClick(freeTastingItemUIModel: FreeTastingItemUIModel) {
            handleFreeTastingBannerClick(freeTastingItemUIModel)
        }

        override fun onNewsClick(portalNewsFeed: PortalNewsFeedDetailsModel, positionNews: Int, listSize: Int) {
            // Three steps in order: news feed analytics with the card's id, key and position, a
            // generic button click event, then the view model call that decides what to open for
            // the news key.
            portalNewsFeedAnalyticsServices.onNewsFeedItemClick(
                newsFeedCardNewsId = portalNewsFeed.id,
                newsFeedCardName = portalNewsFeed.newsKeyName,
                newsFeedCardPosition = positionNews
            )

            WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                ButtonClickPropValue.HOME_NEWS_FEED.value,
                "home_whitebook_android"
            )

            viewModel.onPortalNewsFeedItemClick(
                newsKey = portalNewsFeed.newsKeyName,
                origin = portalOriginParam
            )
        }

        override fun onSeeMoreCategoriesClick() {
            WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                ButtonClickPropValue.HOME_SEE_MORE.value,
                "home_whitebook_android"
            )

            // This path opens CategoriesActivity directly instead of going through the host or the
            // view model.
            val intent = Intent(activity, CategoriesActivity::class.java)
            startActivity(intent)
        }

        override fun onCarouselBenefitItemClick(carouselBenefit: CarouselBenefitModel<*>, position: Int, listSize: Int) {
            // Position and list size are forwarded unchanged; the view model does the tracking and
            // picks the destination.
            viewModel.onCarouselBenefitItemClick(carouselBenefit, position, listSize)
        }

        override fun onCarouselBenefitsView() {
            // Called by the adapter when the carousel is shown; it sends both the analytics
            // service event and a Snowplow list-view event.
            benefitsCarouselAnalyticsServices.onBenefitsCarouselView()
            WhitebookApp.clientTrackerWrapper.sendListActionEvent(
                ListActionNamePropValue.VIEW,
                ListActionContextPropValue.HOME_BENEFITS_CAROUSEL
            )
        }

        override fun onPendingPaymentClick(pendingPaymentItemUIModel: PendingPaymentItemUIModel) {
            // Only the plan is passed; the view model picks the next step, which comes back
            // through one of the navigation events registered in registerEventObservers.
            viewModel.onResolvePendingPaymentClicked(pendingPaymentItemUIModel.plan)
        }

        override fun onSuspendSubscribeClick(suspendedSubscriptionItemUIModel: SuspendedSubscriptionItemUIModel) {
            viewModel.onResolveSuspendedSubscriptionClicked(suspendedSubscriptionItemUIModel.plan)
        }

        override fun onRecommendedContentItemClick(contentModel: Content) {
            // Topic and category entities are attached through the activity before the click event
            // is sent; with `activity?.` both are skipped silently when detached.
            activity?.addSnowplowTopicEntity(contentModel)
            activity?.addSnowplowCategoryEntity(contentModel.category)

            WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
                ButtonClickPropValue.RECOMMENDED_CONTENT_HOME.value,
                "home_whitebook_android"
            )

            // The detail screen opens when the view model posts goToContentDetailEvent.
            viewModel.onRecommendedContentClick(contentModel)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_home_menu, container, false)

        // Only the grid and shimmer are kept as fields; bottom sheet views are looked up through
        // `view!!` each time they are needed.
        recyclerView = rootView.findViewById(R.id.recycler_view)
        shimmerLayout = rootView.findViewById(R.id.shimmerLayout)

        return rootView
    }

    /**
     * Order matters: the view models must exist before observers are registered, and observers are
     * registered before loadHomeMenuItems so the states that load posts reach
     * handleHomeMenuViewState.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        fromCategoriesScreen = arguments?.getBoolean(FROM_CATEGORIES_SCREEN_PARAM) ?: false

        // parametersOf hands the flag to the Koin definition that builds HomeMenuViewModel.
        viewModel = getViewModel { parametersOf(fromCategoriesScreen) }
        // Shared with the hosting activity
        sharedViewModel = getSharedViewModel()

        registerStateObservers()
        registerEventObservers()

        // Three spans: items the adapter reports as three-line take one span each, so three per
        // row, and every other item takes the whole row.
        gridLayout = GridLayoutManager(context, 3)
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of itself on item updates.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = gridLayout

        viewModel.loadHomeMenuItems()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Checking at attach time makes a host without the interface fail at once instead of at
        // the first click.
        if (context is OnHomeMenuFragmentInteractionListener) {
            onHomeMenuFragmentInteractionListener = context
        } else {
            throw RuntimeException(
                "Your Activity needs to implement " + OnHomeMenuFragmentInteractionListener::class.java.simpleName + " to use " + HomeMenuFragment::class.java.simpleName
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from another screen sends the free tasting
        // visibility tracking again.
        viewModel.sendFreeTastingVisibleTracking()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun registerStateObservers() {
        // Observers use the fragment itself as lifecycle owner, so events are delivered only while
        // it is at least started.
        viewModel.homeMenuState.observe(this, Observer { handleHomeMenuViewState(it) })

        viewModel.personalizedCategoriesState.observe(this, Observer { handlePersonalizedCategoriesViewState(it) })

        // The value is ignored; any change of logged-in user just tells the view model to react.
        sharedViewModel.loggedUserState.observe(this, Observer {
            handleUserStateChanges()
        })
    }

    private fun registerEventObservers() {
        // These events carry only the flow moment, so cameFrom falls back to null.
        viewModel.goToSubscriptionEvent.observe(this, Observer { goToSubscriptionActivity(it) })

        viewModel.goToViewPageWebEvent.observe(this, Observer { openViewPageWeb(it) })

        viewModel.noConnectionEvent.observe(this, Observer { showNoInternetConnectionMessage() })

        // `activity!!` is safe only because lifecycle-bound observers are not called once the
        // fragment is detached.
        viewModel.goToGooglePlayPaymentManagement.observe(this, Observer { Navigator.openGooglePlayManagementAccount(activity!!, it) })

        viewModel.goToChangeIUGUCard.observe(this, Observer { openIUGUCheckoutActivity(it) })

        viewModel.goToContentDetailEvent.observe(this, Observer { AppUtil.goToDetailContentActivity(activity, it) })

        // The event's value is ignored; the subscription web view always opens at this fixed host.
        viewModel.goToSubscribeManagementEvent.observe(this, Observer {
            val iuguAnualUrlHost = "https://billing.example/"

            SubscriptionWebViewActivity.openActivity(activity!!, iuguAnualUrlHost)
        })

        // A subscription change in the shared view model reloads the whole menu, which goes back
        // through Loading and shows the shimmer again.
        sharedViewModel.subscriptionStatusChanged.observe(this, Observer {
            logTimber().i("Reload HomeMenuFragment")
            viewModel.loadHomeMenuItems()
        })
    }

    /**
     * An Empty state matches none of these branches and leaves the screen as it is.
     */
    private fun handleHomeMenuViewState(viewState: ViewState<List<HomeMenuUIModel>, Unit>) {
        if (viewState is ViewState.Loading) {
            handleLoadingState()
        } else if (viewState is ViewState.Success) {
            handleSuccessState(viewState.data)
        } else if (viewState is ViewState.Error) {
            // There is no error layout; an Error state is logged and the shimmer hidden. Loading
            // shows the shimmer and Success builds the grid.
            logTimber().e(Throwable("Error populating home menu list"))
            shimmerLayout.setGone()
            shimmerLayout.stopShimmer()
        }
    }

    private fun handleLoadingState() {
        shimmerLayout.startShimmer()
        shimmerLayout.setVisible()
    }

    private fun handleSuccessState(menuItems: List<HomeMenuUIModel>) {
        // The adapter gets its own ArrayList copy rather than the list held in the view state.
        val items = ArrayList<HomeMenuUIModel>()
        items.addAll(menuItems)

        // A new adapter is built on every Success, so the grid is fully rebuilt rather than
        // updated.
        val adapter = HomeMenuRecyclerViewAdapter(
            items,
            adapterActionsListener,
            activity!!
        )

        recyclerView.adapter = adapter

        // The lookup reads the adapter created in this call. For example, with spanCount 3 a
        // three-line item returns 1 and takes a third of the row, and any other item returns 3 and
        // fills it.
        gridLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.isThreeLineItem(position)) 1 else gridLayout.spanCount
            }
        }

        // The shimmer is hidden and stopped on success and on error.
        shimmerLayout.setGone()
        shimmerLayout.stopShimmer()
        // Called once for each final list (the news feed's first list still holds its shimmer
        // item). It has to stay paired with the matching increment, or instrumented tests wait
        // forever or resume too early.
        if (menuItems.none { it is ShimmerNewsFeedItemUIModel }) EspressoIdlingResource.decrement()

        // Personalized categories are requested only after a successful menu load, and again on
        // each one, so every reload runs setUpPersonalizedCategories again.
        viewModel.loadPersonalizedCategories()
    }

    private fun handlePersonalizedCategoriesViewState(viewState: ViewState<List<HomeMenuItemUIModel>, Unit>) {
        when (viewState) {
            is ViewState.Loading -> handlePersonalizedCategoriesLoadingState()
            is ViewState.Success -> handlePersonalizedCategoriesSuccessState(viewState.data)
            is ViewState.Error -> handlePersonalizedCategoriesErrorState()
            is ViewState.Empty -> Unit
        }
    }

    private fun handlePersonalizedCategoriesLoadingState() {
        logTimber().d("Personalized categories loading state received")
    }

    private fun handlePersonalizedCategoriesSuccessState(personalizedCategories: List<HomeMenuItemUIModel>) {
        logTimber().d("Personalized categories success state received")

        setUpPersonalizedCategories(personalizedCategories)
    }

    private fun handlePersonalizedCategoriesErrorState() {
        logTimber().d("Personalized categories error state received")
    }

    private fun setUpPersonalizedCategories(personalizedCategories: List<HomeMenuItemUIModel>) {
        val layoutView = view!!.findViewById<LinearLayout>(com.medprescricao.R.id.bottomSheet)
        // The bottom sheet is made visible only once there are personalized categories to show.
        layoutView.visibility = View.VISIBLE
        val bottomSheetBehavior = BottomSheetBehavior.from(layoutView)

        // Buttons are filled first and the initial state is applied before the callback is
        // registered, which is why initPersonalizedCategoriesComponent sets the icon rotation
        // itself.
        handlePersonalizedCategoriesBehavior(layoutView, personalizedCategories)
        initPersonalizedCategoriesComponent(bottomSheetBehavior)
        onClickBottomSheetHeaderListener(bottomSheetBehavior)
        setUpPersonalizedCategoriesComponentBehaviorListening(bottomSheetBehavior)
    }

    private fun setUpPersonalizedCategoriesComponentBehaviorListening(bottomSheetBehavior: BottomSheetBehavior<LinearLayout>) {
        // setBottomSheetCallback replaces any callback set earlier, so repeated setups after
        // reloads keep a single callback.
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the settled expanded and collapsed states are reported, as true and false;
                // dragging, settling and hidden are ignored.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        rotateUp()

                        viewModel.onPersonalizedCategoriesStateChanged(newState = true)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        rotateDown()

                        viewModel.onPersonalizedCategoriesStateChanged(newState = false)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    private fun onClickBottomSheetHeaderListener(bottomSheetBehavior: BottomSheetBehavior<LinearLayout>) {
        // setOnClickListener replaces the previous listener, so re-running setup keeps one header
        // handler.
        view!!.findViewById<RelativeLayout>(R.id.bottomSheetHeader).setOnClickListener {
            stateModifyBottomSheet(bottomSheetBehavior)
        }
    }

    private fun stateModifyBottomSheet(bottomSheetBehavior: BottomSheetBehavior<LinearLayout>) {
        // Any state other than expanded, including dragging or settling, results in an expand.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            collapsedBottomSheet(bottomSheetBehavior)
        } else {
            expandedBottomSheet(bottomSheetBehavior)
        }
    }

    private fun initPersonalizedCategoriesComponent(bottomSheetBehavior: BottomSheetBehavior<LinearLayout>) {
        // The view model returns the state it last received from
        // onPersonalizedCategoriesStateChanged, true for expanded, so the sheet reopens the way
        // the user left it.
        if (viewModel.getPersonalizedCategoriesState()) {
            expandedBottomSheet(bottomSheetBehavior)

            rotateUp()
        } else {
            collapsedBottomSheet(bottomSheetBehavior)

            rotateDown()
        }
    }

    private fun handlePersonalizedCategoriesBehavior(layoutBottomSheet: LinearLayout, personalizedCategories: List<HomeMenuItemUIModel>) {
        // Only indices 0 to 2 map to buttons and further items are ignored; with two categories,
        // only buttonCategory_1 and buttonCategory_2 are filled.
        personalizedCategories.forEachIndexed { index, _ ->
            when (index) {
                0 -> {
                    val personalizedCategory: HomeMenuItemUIModel = personalizedCategories[0]
                    val categoryImageView = layoutBottomSheet.findViewById<ImageButton>(R.id.buttonCategory_1)

                    renderingPersonalizedCategory(personalizedCategory, categoryImageView)
                }
                1 -> {
                    val personalizedCategory: HomeMenuItemUIModel = personalizedCategories[1]
                    val categoryImageView = layoutBottomSheet.findViewById<ImageButton>(R.id.buttonCategory_2)

                    renderingPersonalizedCategory(personalizedCategory, categoryImageView)
                }
                2 -> {
                    val personalizedCategory: HomeMenuItemUIModel = personalizedCategories[2]
                    val categoryImageView = layoutBottomSheet.findViewById<ImageButton>(R.id.buttonCategory_3)

                    renderingPersonalizedCategory(personalizedCategory, categoryImageView)
                }
            }
        }
    }

    private fun renderingPersonalizedCategory(personalizedCategory: HomeMenuItemUIModel, categoryImageView: ImageButton) {
        val personalizedCategoryClickListener = View.OnClickListener {
            // The clicked view's tag carries the model set in renderingPersonalizedCategory. The
            // cast throws if that item is not a HomeMenuItemUIModel.
            val categorySelected = it.tag as HomeMenuItemUIModel

            onHomeMenuFragmentInteractionListener.goToCategoryContent(
                categorySelected,
                "experiment_personalized_categories_button"
            )
        }

        // The model is stored in the tag before the listener is set; the listener reads the tag at
        // click time, so a click uses the latest rendered category.
        categoryImageView.tag = personalizedCategory
        categoryImageView.setOnClickListener(personalizedCategoryClickListener)
        categoryImageView.loadStateListDrawable(personalizedCategory)
    }

    private fun expandedBottomSheet(sheetBehavior: BottomSheetBehavior<LinearLayout>) {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun collapsedBottomSheet(sheetBehavior: BottomSheetBehavior<LinearLayout>) {
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun rotateUp() {
        // 180 degrees flips the header icon to show the sheet as expanded and 0 restores it; each
        // turn animates over 200 ms.
        rotate(degrees = 180.0f)
    }

    private fun rotateDown() {
        rotate(degrees = 0.0f)
    }

    private fun rotate(degrees: Float) {
        view!!.findViewById<ImageView>(R.id.bottomSheetIcon).animate().setDuration(200).rotation(degrees)
    }

    private fun handleUserStateChanges() {
        viewModel.onUserStateChanged()
    }

    /**
     * cameFrom is null for flows started by the view model and for free tasting, and is set only
     * by the banner clicks.
     */
    private fun goToSubscriptionActivity(flowMoment: String, cameFrom: String? = null) {
        onHomeMenuFragmentInteractionListener.goToSubscriptionActivity(flowMoment, cameFrom)
    }

    private fun handleFreeTastingBannerClick(freeTastingItemUIModel: FreeTastingItemUIModel) {
        freeTastingAnalyticsServices.onHomeBannerClick()

        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
            ButtonClickPropValue.FREE_TASTING_HOME.value,
            "home_whitebook_android"
        )

        // The button is checked first, so when both button and modal are present the subscription
        // flow wins; with neither, the case is only logged and nothing is shown.
        when {
            freeTastingItemUIModel.freeTasting.button != null -> goToSubscriptionActivity("free_tasting_home")
            freeTastingItemUIModel.freeTasting.modal != null -> {
                // Re-read with `!!` because the property is not smart-cast after the null check in
                // the branch condition.
                val modal = freeTastingItemUIModel.freeTasting.modal!!

                activity!!.showAlert(modal.title, modal.body)
            }
            else -> {
                val exception = Throwable("FreeTasting without button and modal")

                logTimber().e(exception)
            }
        }
    }

    private fun openViewPageWeb(url: String) {
        ViewPageWebActivity.start(
            activity = activity!!,
            url = url
        )
    }

    /**
     * Public, so the host can show the same alert; here it runs on noConnectionEvent.
     */
    fun showNoInternetConnectionMessage() {
        activity!!.showAlert(
            title = getString(R.string.app_name),
            message = getString(R.string.network_no_internet)
        )
    }

    private fun openIUGUCheckoutActivity(plan: PlanModel) {
        // Opens the card payment screen in card-update mode for the given plan, with the flow
        // moment fixed to pending_payment.
        IUGUCreditCardPaymentActivity.openActivityAsUpdateCard(
            activity = activity!!,
            originFlowMoment = "pending_payment",
            oldPlanToAlterCard = plan
        )
    }

    /**
     * Host contract enforced in onAttach; both methods receive navigation requests that this
     * fragment does not handle itself.
     */
    interface OnHomeMenuFragmentInteractionListener {
        fun goToCategoryContent(menuItem: HomeMenuUIModel, nameButtonLocation: String)
        fun goToSubscriptionActivity(flowMoment: String, cameFrom: String?)
    }

    companion object {
        const val FROM_CATEGORIES_SCREEN_PARAM = "fromCategoriesScreen"

        /**
         * The flag is stored in arguments, not in a field, so it survives fragment re-creation and
         * is read back in onActivityCreated.
         */
        fun newInstance(fromCategoriesScreen: Boolean): HomeMenuFragment {
            val fragment = HomeMenuFragment()

            val args = Bundle()
            args.putBoolean(FROM_CATEGORIES_SCREEN_PARAM, fromCategoriesScreen)

            fragment.arguments = args

            return fragment
        }
    }
}
