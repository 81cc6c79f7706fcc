package br.com.telvidor.medprescricao.search.data

import androidx.annotation.StringDef

/**
 * The search types that the home opens the search with; any other value searches everything.
 */
@StringDef("CID", "SUS")
@Retention(AnnotationRetention.SOURCE)
annotation class SearchType
