/*
 * Reports focus changes on the coupon field to the payment activity through sendFocusChangedEvent,
 * along with the field's current text and the coupon step name and number.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.iugu

import android.view.View
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import com.google.android.material.textfield.TextInputEditText

class CouponFocusListener(
	private val activity: IUGUCreditCardPaymentActivity
) : View.OnFocusChangeListener {

	override fun onFocusChange(v: View?, hasFocus: Boolean) {
		activity.run {
			sendFocusChangedEvent(
				hasFocus = hasFocus,
				value = findViewById<TextInputEditText>(R.id.text_input_edit_coupon).text.toString(),
				subscribeStepName = SubscribeStepNamePropValue.USER_COUPON,
				stepNum = SubscribeStepNumPropValue.USER_COUPON,
				block = { activity.run { iuguCheckoutAnalyticsServices.onClickInsertCoupon().also { logTimber().i("onClickInsertCoupon") } } }
			)
		}
	}
}
