package br.com.telvidor.medprescricao.analytics.benefitsCarousel

/**
 * Events of the benefits carousel on the home screen.
 */
interface BenefitsCarouselAnalyticsServices {
    fun onBenefitsCarouselView()
    fun onBenefitsCarouselItemClick(position: Int)
}
