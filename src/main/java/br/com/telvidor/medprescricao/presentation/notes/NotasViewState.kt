/*
 * Immutable notes-screen state: loading flag, notes cursor, current note, and edit or deletion
 * outcome flags.
 */
package br.com.telvidor.medprescricao.presentation.notes

import android.database.Cursor
import br.com.telvidor.medprescricao.note.data.Nota

/**
 * Defaults describe an idle screen with nothing loaded, and copy() produces each updated state.
 */
data class NotasViewState(
    val loading: Boolean = false,
    val notas: Cursor? = null,
    val nota: Nota? = null,
    val notaEditada: Boolean = false,
    val notaExcluida: Boolean = false
)
