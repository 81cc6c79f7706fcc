/*
 * Reports focus changes on the card-number field to the payment activity through
 * sendFocusChangedEvent, along with the field's text and the card-number step name and number.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.view.View
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import com.google.android.material.textfield.TextInputEditText

class CardNumberFocusListener(
	private val activity: IUGUCreditCardPaymentActivity
) : View.OnFocusChangeListener {

	override fun onFocusChange(v: View?, hasFocus: Boolean) {
		activity.sendFocusChangedEvent(
			hasFocus = hasFocus,
			value = activity.findViewById<TextInputEditText>(R.id.text_input_edit_number).text.toString(),
			subscribeStepName = SubscribeStepNamePropValue.USER_CARD_NUMBER,
			stepNum = SubscribeStepNumPropValue.USER_CARD_NUMBER,
			block = { activity.run { iuguCheckoutAnalyticsServices.onClickInsertCardNumbers().also { logTimber().i("onClickInsertCardNumbers") } } }
		)
	}
}
