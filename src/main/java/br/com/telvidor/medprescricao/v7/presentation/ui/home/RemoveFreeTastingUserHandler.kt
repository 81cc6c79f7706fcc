/*
 * On success of the remove-free-tasting use case, ignores the returned user and reloads the home
 * menu items.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

import br.com.telvidor.medprescricao.user.data.User

class RemoveFreeTastingUserHandler(
    private val viewModel: HomeMenuViewModel
) : (User) -> Unit {
    override fun invoke(user: User) {
        viewModel.loadHomeMenuItems()
    }
}
