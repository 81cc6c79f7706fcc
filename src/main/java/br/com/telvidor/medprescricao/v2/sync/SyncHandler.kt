package br.com.telvidor.medprescricao.v2.sync

import br.com.telvidor.medprescricao.firebase.RemoteConfig

import org.koin.standalone.KoinComponent

/**
 * Objeto responsável por recuperar os dados de configuração das funcionalidades que possuem métodos de
 * sincronização com o serviço. Estes dados são inseridos através de uma String (sync_config_json) no Firebase
 * Remote Config e englobam uma lista de SyncDetail, contendo duas informações:
 * - syncKey: código que representa a funcionalidade;
 * - delayInHours: tempo em horas até a próxima sincronização ocorrer (24 = sicronizar a cada 1 dia).
 */
class SyncHandler : KoinComponent {

    /**
     * Returns null when the config cannot be loaded, has no delayTimes, or has no entry or more
     * than one entry for syncKey.
     */
    fun getSyncDetail(syncKey: String): SyncDetail? {
        return loadSyncConfigData()?.delayTimes?.singleOrNull {
            it.syncKey == syncKey
        }
    }

    private fun loadSyncConfigData(): SyncModel? {
        return RemoteConfig.RemoteConfigObjectLoader<SyncModel>().getObject(
            "sync_config_json",
            SyncModel::class.java
        )
    }
}
