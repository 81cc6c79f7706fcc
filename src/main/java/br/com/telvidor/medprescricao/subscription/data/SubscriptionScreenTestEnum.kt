/*
 * The two subscription screen variants; ABTestRepositoryImpl falls back to TEST_A.
 */
package br.com.telvidor.medprescricao.subscription.data

enum class SubscriptionScreenTestEnum {
    TEST_A, TEST_B
}
