/*
 * Reports focus changes on the CPF field to the payment activity through sendFocusChangedEvent,
 * along with the field's text and the CPF step name and number.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.view.View
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import com.google.android.material.textfield.TextInputEditText

class CpfFocusListener(
	private val activity: IUGUCreditCardPaymentActivity
) : View.OnFocusChangeListener {

	override fun onFocusChange(v: View?, hasFocus: Boolean) {
		// apply keeps the activity as the receiver, which the block below relies on, and the
		// return value is ignored.
		activity.apply {
			sendFocusChangedEvent(
				hasFocus = hasFocus,
				value = findViewById<TextInputEditText>(R.id.text_input_edit_cpf).text.toString(),
				subscribeStepName = SubscribeStepNamePropValue.USER_CPF,
				stepNum = SubscribeStepNumPropValue.USER_CPF,
				block = { iuguCheckoutAnalyticsServices.onClickInsertCpf().also { logTimber().i("onClickInsertCpf") } }
			)
		}
	}
}
