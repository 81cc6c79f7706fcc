package br.com.telvidor.medprescricao.presentation.splash

/**
 * Where a deep link opened by BranchWrapper leads: the subscription screen, a content, the edit
 * register screen, or nowhere.
 */
interface DeepLinkListener {
    fun onSubscriptionScreenLoaded()
    fun onContentLoaded(contentId: Int)
    fun onEditRegisterScreenLoaded()
    fun onFailed()
}
