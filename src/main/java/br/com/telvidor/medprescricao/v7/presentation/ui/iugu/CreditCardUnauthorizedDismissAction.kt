/*
 * Closes the credit-card failure dialog: it first records a click on the use-another-card button
 * under a fixed location string, then dismisses the dialog.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue

object CreditCardUnauthorizedDismissAction : Function1<IUGUCreditCardErrorDialogFragment, Unit> {
	override fun invoke(dialog: IUGUCreditCardErrorDialogFragment) {

		WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(
			buttonName = ButtonClickPropValue.USE_ANOTHER_CREDIT_CARD.value,
			buttonLocation = "payment_credit_card_failure_android"
		)

		// Dismissal comes after the event is sent, so the click is tracked before the dialog
		// closes.
		dialog.dismiss()
	}
}
