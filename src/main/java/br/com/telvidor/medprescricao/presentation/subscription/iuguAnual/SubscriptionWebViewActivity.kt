/*
 * Opens ViewPageWebActivity's web view on a subscription URL. It also passes the content id and
 * flow moment under the keys "content-uid" and "mpEventOrigin".
 */
package br.com.telvidor.medprescricao.presentation.subscription.iuguAnual

import android.app.Activity
import android.content.Intent
import br.com.telvidor.medprescricao.presentation.viewPageWeb.ViewPageWebActivity

/**
 * The subscription pages of the web site (checkout, subscription management) in a web view.
 */
class SubscriptionWebViewActivity : ViewPageWebActivity() {

    companion object {
        fun openActivity(activity: Activity, url: String, contentId: Int? = null, flowMoment: String? = null) {
            val intent = Intent(activity, SubscriptionWebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra("content-uid", contentId)
                .putExtra("mpEventOrigin", flowMoment)
            // The activity is started without a request code, so the caller gets no result when
            // the checkout ends.
            activity.startActivity(intent)
        }
    }
}
