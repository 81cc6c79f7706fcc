/*
 * Lists every state the settings screen can take; because the class is sealed, a `when` over it
 * can cover all cases without an else branch.
 */
package br.com.telvidor.medprescricao.presentation.settings

sealed class SettingsViewState {
    /**
     * Both flags default to null, so a bare Loading() leaves verificandoAssinatura and
     * executandoSync unset, which is distinct from false.
     */
    data class Loading(
        val verificandoAssinatura: Boolean? = null,
        val executandoSync: Boolean? = null
    ) : SettingsViewState()

    data class Settings(
        val autoSyncEnabled: Boolean = true,
        val autoDownloadConteudoEnabled: Boolean = true,
        val isFreeUser: Boolean = false,
        val isFreeTasting: Boolean = false
    ) : SettingsViewState()

    data class AssinaturaAtivada(
        val assinaturaAtiva: Int? = null
    ) : SettingsViewState()

    data class GerenciarAssinatura(
        val gerenciarInApp: Boolean?
    ) : SettingsViewState()

    data class EditarCadastro(
        val editar: Boolean = true
    ) : SettingsViewState()

    data class Erro(val error: Throwable? = null) : SettingsViewState()
}
