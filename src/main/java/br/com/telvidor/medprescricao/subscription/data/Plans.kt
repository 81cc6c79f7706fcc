/*
 * Product codes for subscription plans, one of them named for test use only.
 */
package br.com.telvidor.medprescricao.subscription.data

object Plans {
    const val TEST_ONLY_SUBSCRIPTION_PLAN = "android.test.purchased"
    const val COM_WHITEBOOK_ANDROID_SUBSCRIPTION_2018 = "com.whitebook.android.subscription.2018"
}
