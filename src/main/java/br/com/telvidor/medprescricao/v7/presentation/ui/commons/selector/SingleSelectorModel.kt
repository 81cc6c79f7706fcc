/*
 * One option's text and whether it is currently the selected one.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.commons.selector

data class SingleSelectorModel(val value: String,
                               var isChecked: Boolean = false)
