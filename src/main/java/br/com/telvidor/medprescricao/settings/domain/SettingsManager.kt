/*
 * Returns Settings by passing every request straight to the injected SettingsRepository, with no
 * logic of its own.
 */
package br.com.telvidor.medprescricao.settings.domain

import br.com.telvidor.medprescricao.settings.data.Settings
import br.com.telvidor.medprescricao.settings.data.SettingsRepository

class SettingsManager(
    private val settingsRepository: SettingsRepository
) {
    fun getSettings(): Settings = settingsRepository.getSettings()
}
