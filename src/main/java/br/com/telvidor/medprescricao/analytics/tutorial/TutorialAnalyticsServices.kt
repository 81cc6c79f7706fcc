/*
 * Callbacks for views of four tutorial screens and for dismissing the tutorial.
 */
package br.com.telvidor.medprescricao.analytics.tutorial

interface TutorialAnalyticsServices {
    fun onTutorialFirstView()
    fun onTutorialSecondView()
    fun onTutorialThirdView()
    fun onTutorialFourthView()
    fun onDismissTutorialClick()
}
