/*
 * A stateless single instance that only dismisses the update-card error dialog it is given.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import br.com.telvidor.medprescricao.v7.presentation.common.FullscreenMessageDialogFragment

object UpdateCardErrorDialogDismissAction : Function1<FullscreenMessageDialogFragment, Unit> {
	override fun invoke(dialog: FullscreenMessageDialogFragment) {
		dialog.dismiss()
	}
}
