/*
 * Common type of every home list row; type returns the adapter's view type constant for that row.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.home

interface HomeMenuUIModel {
    val type: Int
}
