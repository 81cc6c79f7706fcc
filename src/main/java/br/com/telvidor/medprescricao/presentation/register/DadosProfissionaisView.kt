/*
 * Lists the calls the presenter makes to fill the form and toggle the state chooser and
 * finish-editing option. It also shows missing-field or age messages and moves to the picker lists
 * or the next registration screen.
 */
package br.com.telvidor.medprescricao.presentation.register

import br.com.telvidor.medprescricao.user.data.User

interface DadosProfissionaisView {
    fun showUserData(user: User)
    fun showEstadoChooser(showChooser: Boolean)
    fun showConcluirEdicao(showConcluir: Boolean)
    fun navigateToEstadoListView()
    fun navigateToPaisListView()
    fun navigateToAreaFormacaoListView()
    fun showEmptyEstadoFieldMessage()
    fun showEmptyAreaFormacaoFieldMessage()
    fun navigateToDadosEstudanteView()
    fun navigateToDadosProfissionaisMedicinaView()
    fun showBelowIdadeMinimaMessage()
    fun navigateToDadosOutrosProfissionaisView()
    fun navigateToTermosView()
}
