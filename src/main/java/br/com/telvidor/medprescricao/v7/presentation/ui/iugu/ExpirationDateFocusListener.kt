/*
 * Handles focus on the card expiration-date field: the field shows the MM/AAAA format hint only
 * while focused, and each focus change is sent to the activity's sendFocusChangedEvent along with
 * the field's text and the expiration step name and number.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.view.View
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import com.google.android.material.textfield.TextInputEditText

class ExpirationDateFocusListener(
	private val activity: IUGUCreditCardPaymentActivity
) : View.OnFocusChangeListener {

	override fun onFocusChange(v: View?, hasFocus: Boolean) {
		activity.run {
			// Setting the hint to an empty string on blur clears it, so the format guide shows
			// only while the user is editing the field.
			findViewById<TextInputEditText>(R.id.text_input_edit_expiration_date).hint =
					if (hasFocus) {
						"MM/AAAA"
					} else {
						""
					}

			// Runs after the hint update, and reads the typed text, not the hint.
			sendFocusChangedEvent(
				hasFocus = hasFocus,
				value = findViewById<TextInputEditText>(R.id.text_input_edit_expiration_date).text.toString(),
				subscribeStepName = SubscribeStepNamePropValue.USER_CARD_EXPIRATION,
				stepNum = SubscribeStepNumPropValue.USER_CARD_EXPIRATION,
				block = { activity.run { iuguCheckoutAnalyticsServices.onClickInsertExpirationDate().also { logTimber().i("onClickInsertExpirationDate") } } }
			)
		}
	}
}
