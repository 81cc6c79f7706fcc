package br.com.telvidor.medprescricao.v2.sync

import io.reactivex.disposables.Disposable

/**
 * Interface para classes de sincronização, que são responsáveis por atualizar dados no shared preferences
 */
interface BaseSync {
    /**
     * Callers may dispose the returned subscription; null means no sync was started.
     */
    fun doSync(): Disposable?
}
