/*
 * Builds explicit intents, adding any extras bundle, and starts screens plainly, for a result or
 * as a fresh task; it also opens a store page through ACTION_VIEW.
 */
package br.com.telvidor.medprescricao.v7.presentation.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Starts the app's screens and the store's subscription management page.
 */
object Navigator {

    fun goToActivity(activity: Activity, destination: Class<*>, bundle: Bundle? = null) {
        activity.startActivity(intentOf(activity, destination, bundle))
    }

    fun goToActivityWithResult(activity: Activity, destination: Class<*>, requestCode: Int, bundle: Bundle? = null) {
        // The result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(intentOf(activity, destination, bundle), requestCode)
    }

    /**
     * The destination becomes the only screen: back leaves the app.
     */
    fun goToActivityCleaningBackStack(activity: Activity, destination: Class<*>, bundle: Bundle? = null) {
        // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are needed.
        activity.startActivity(intentOf(activity, destination, bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    fun openGooglePlayManagementAccount(activity: Activity, storeId: String) {
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=$storeId&package=${activity.packageName}")
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * A null bundle leaves the intent without extras.
     */
    private fun intentOf(activity: Activity, destination: Class<*>, bundle: Bundle?) =
        Intent(activity, destination).apply { bundle?.let { putExtras(it) } }
}
