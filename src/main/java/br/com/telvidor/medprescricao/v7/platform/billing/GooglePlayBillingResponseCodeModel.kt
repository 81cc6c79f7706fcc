/*
 * Models the outcome of a billing call as one of a fixed set of response codes, with a check that
 * tells success apart from every failure code.
 */
package br.com.telvidor.medprescricao.v7.platform.billing

/**
 * The constants carry no numeric values, so code compares them by constant rather than by any
 * integer code.
 */
enum class GooglePlayBillingResponseCodeModel {
    OK,
    SERVICE_TIMEOUT,
    FEATURE_NOT_SUPPORTED,
    SERVICE_DISCONNECTED,
    USER_CANCELED,
    SERVICE_UNAVAILABLE,
    BILLING_UNAVAILABLE,
    ITEM_UNAVAILABLE,
    DEVELOPER_ERROR,
    ERROR,
    ITEM_ALREADY_OWNED,
    ITEM_NOT_OWNED,
    UNKNOWN
}


/**
 * Only OK yields true. The when lists every constant with no else branch, so a newly added
 * constant fails to compile until it is classified here.
 */
fun GooglePlayBillingResponseCodeModel.isSuccess() = when (this) {
    GooglePlayBillingResponseCodeModel.OK -> true
    GooglePlayBillingResponseCodeModel.SERVICE_TIMEOUT -> false
    GooglePlayBillingResponseCodeModel.FEATURE_NOT_SUPPORTED -> false
    GooglePlayBillingResponseCodeModel.SERVICE_DISCONNECTED -> false
    GooglePlayBillingResponseCodeModel.USER_CANCELED -> false
    GooglePlayBillingResponseCodeModel.SERVICE_UNAVAILABLE -> false
    GooglePlayBillingResponseCodeModel.BILLING_UNAVAILABLE -> false
    GooglePlayBillingResponseCodeModel.ITEM_UNAVAILABLE -> false
    GooglePlayBillingResponseCodeModel.DEVELOPER_ERROR -> false
    GooglePlayBillingResponseCodeModel.ERROR -> false
    GooglePlayBillingResponseCodeModel.ITEM_ALREADY_OWNED -> false
    GooglePlayBillingResponseCodeModel.ITEM_NOT_OWNED -> false
    GooglePlayBillingResponseCodeModel.UNKNOWN -> false
}
