/*
 * Wraps a Branch instance to resolve deep links when a session starts and to build shareable
 * invite links. load starts a Branch session and, once it finishes, reports the result through
 * exactly one DeepLinkListener callback. invite builds a share object and passes the generated
 * short URL to the caller's listener. logout forwards to Branch.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.branch

import android.app.Activity
import android.content.Context
import android.net.Uri

import br.com.telvidor.medprescricao.presentation.splash.DeepLinkListener
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

import org.json.JSONObject

class BranchWrapper(
        private val branch: Branch
) {

    private val keyClickedLink = "+clicked_branch_link"
    private val keyActionSignatureActivity = "abrirTelaAssinatura"
    private val keyActionContentActivity = "\$deeplink_path"
    private val keyActionEditRegisterActivity = "register"

    fun load(data: Uri?, activity: Activity, listener: DeepLinkListener) {
        branch.initSession(object : Branch.BranchReferralInitListener {
            override fun onInitFinished(obj: JSONObject?, e: BranchError?) {

                when {
                    // Only a session that finished without error, returned a payload, and has the
                    // clicked-link flag true counts as a deep link. If the flag is false or
                    // missing, optBoolean gives false and control falls to the failure branch.
                    e == null && obj != null && obj.optBoolean(keyClickedLink) -> {
                        // Keys are checked in a fixed order: subscription, then content, then
                        // register. A payload holding several action keys triggers only the first
                        // match.
                        when {
                            obj.has(keyActionSignatureActivity) -> listener.onSubscriptionScreenLoaded()
                            obj.has(keyActionContentActivity) -> {
                                // The path value must parse as an Int. For example, "123" gives
                                // contentId 123, while "12a" gives null and reports failure.
                                val contentId = obj.getString(keyActionContentActivity).toIntOrNull()
                                if (contentId != null) listener.onContentLoaded(contentId) else listener.onFailed()
                            }
                            obj.has(keyActionEditRegisterActivity) -> {
                                listener.onEditRegisterScreenLoaded()
                            }
                            else -> listener.onFailed()
                        }
                    }
                    else -> {
                        // This branch is also reached when e is null but no link was clicked, so
                        // the logged message falls back to the default text.
                        this@BranchWrapper.logTimber().e(Throwable(e?.message ?: "Error message not found"))
                        listener.onFailed()
                    }
                }

            }
        }, data, activity)
    }

    fun logout() {
        branch.logout()
    }

    fun invite(context: Context, listener: Branch.BranchLinkCreateListener) {
        val title = "O maior aplicativo médico do Brasil!"
        val description = "O principal aplicativo médico Brasileiro com mais de 350 mil usuários cadastrados. Informação médica em mais de 6 mil conteúdos para auxiliar a sua tomada de decisão! "

        val contentMetadata = ContentMetadata()
        contentMetadata.addCustomMetadata("\$deeplink_path", title)

        val shareObj = BranchUniversalObject()
                .setCanonicalIdentifier(title)
                .setTitle(title)
                .setContentDescription(description)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(contentMetadata)

        val linkObj = LinkProperties()
                .setFeature("sharing")

        // The short URL arrives later through listener, so this method returns before the link
        // exists.
        shareObj.generateShortUrl(context, linkObj, listener)
    }
}
