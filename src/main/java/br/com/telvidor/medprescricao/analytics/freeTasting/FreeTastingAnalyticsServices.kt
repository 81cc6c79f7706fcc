package br.com.telvidor.medprescricao.analytics.freeTasting

/**
 * Views of and clicks on the free-tasting banners of the home screen and of a content.
 */
interface FreeTastingAnalyticsServices {
    fun onHomeBannerClick()
    fun onContentBannerClick(contentId: Int)
    fun onViewHomeBanner()
    fun onViewContentBanner()
}
