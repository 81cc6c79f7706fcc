/*
 * Runs the remove-free-tasting use case for the loaded user; on success, the home menu items are
 * reloaded.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

suspend fun HomeMenuViewModel.removeFreeTastingItem() {
    removeFreeTastingUseCase.run(loadUser())
        .unwrap(
            RemoveFreeTastingUserHandler(this)
        )
}
