/*
 * Removes every item decoration by deleting index zero until none remain.
 */
package br.com.telvidor.medprescricao.v7.presentation.extensions

import androidx.recyclerview.widget.RecyclerView

fun <T : RecyclerView> T.removeItemDecorations() {
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
}
