package br.com.telvidor.medprescricao.metricas.appsee

import android.util.Log

/**
 * The content screen's Appsee events. The Appsee SDK (session analytics) is not served, so this is a
 * plain stand-in that logs each event.
 */
class AppseeWrapper {

    fun addEventPesquisa() = Log.d("Appsee", "pesquisa")

    fun addEventHyperlink(contentId: Int, categoryId: Int, linkedContentId: Int, linkedCategoryId: Int) =
        Log.d("Appsee", "hiperlink $contentId/$categoryId -> $linkedContentId/$linkedCategoryId")
}
