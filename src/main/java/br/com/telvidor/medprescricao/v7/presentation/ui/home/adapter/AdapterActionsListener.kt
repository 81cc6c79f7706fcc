/*
 * Declares the callbacks through which home-menu view holders report taps and events to the screen
 * that implements them. HomeMenuRecyclerViewAdapter and BenefitsCarouselRecyclerViewAdapter each
 * take one implementation and hand it to every holder they bind, so a single object receives
 * actions from all row kinds, including the nested benefit carousel.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home.adapter

import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.v7.domain.entity.CarouselBenefitModel
import br.com.telvidor.medprescricao.v7.domain.entity.PortalNewsFeedDetailsModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.FreeTastingItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemToWebViewUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.PendingPaymentItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.SuspendedSubscriptionItemUIModel

interface AdapterActionsListener {
    fun onSeeMoreCategoriesClick()
    fun onMenuItemClick(menuItem: HomeMenuItemUIModel)
    fun onMenuItemToWebViewClick(homeMenuItemToWebViewUIModel: HomeMenuItemToWebViewUIModel)
    fun onBannerUpClick()
    fun onBannerDownClick()
    fun onFreeTastingItemClick(freeTastingItemUIModel: FreeTastingItemUIModel)
    fun onSubscriptionTopButtonClick(freeTastingItemUIModel: FreeTastingItemUIModel)
    fun onSubscriptionBottomButtonClick(freeTastingItemUIModel: FreeTastingItemUIModel)
    fun onNewsClick(portalNewsFeed: PortalNewsFeedDetailsModel, positionNews: Int, listSize: Int)
    fun onCarouselBenefitItemClick(carouselBenefit: CarouselBenefitModel<*>, position: Int, listSize: Int)
    /**
     * Called from HomeMenuRecyclerViewAdapter when a carousel holder is created, not on each bind,
     * so a recycled carousel shown again does not report it.
     */
    fun onCarouselBenefitsView()
    fun onPendingPaymentClick(pendingPaymentItemUIModel: PendingPaymentItemUIModel)
    fun onSuspendSubscribeClick(suspendedSubscriptionItemUIModel: SuspendedSubscriptionItemUIModel)
    fun onCountDownFinish()
    fun onRecommendedContentItemClick(contentModel: Content)
}
