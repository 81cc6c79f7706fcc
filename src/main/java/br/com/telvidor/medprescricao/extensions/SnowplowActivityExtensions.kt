/*
 * Maps an activity's runtime class to a Snowplow screen id and screen name, and pushes share
 * events, topic entities and category entities through the tracker wrapper held on WhitebookApp.
 * getSnowplowEntity first calls getScreenId and then turns that id into a ScreenEntity, so the two
 * tables must stay in step. Both lookups key off the concrete class's simple name, so renaming an
 * activity class changes the id it reports. The share, topic and category functions read the
 * "enable_snowplow_android" remote flag on every call; entity removal does not read it.
 */
package br.com.telvidor.medprescricao.extensions

import android.app.Activity
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toDateTimeString
import br.com.telvidor.medprescricao.content.data.Category
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.firebase.RemoteConfig
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.ScreenTrackerUIModel
import br.com.telvidor.snowplow.client.wrapper.entity.CategoryEntity
import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.entity.ScreenEntity
import br.com.telvidor.snowplow.client.wrapper.entity.TopicEntity
import br.com.telvidor.snowplow.client.wrapper.event.ShareEvent
import br.com.telvidor.snowplow.client.wrapper.property.TopicFormatPropValue
import br.com.telvidor.snowplow.client.wrapper.property.TopicTopicTypePropValue

/**
 * Log tag for the debug line written when the Snowplow flag is off.
 */
const val TAG = "SnowplowActivityExtensions"

/**
 * Matches on the simple name of the runtime class, not the declared type, so a subclass reports
 * its own name and gets "-1" unless it is listed here. CadastroActivity and RegisterActivity both
 * map to "36", and any unlisted class falls to "-1".
 */
fun Activity.getScreenId(): String {
    return when(this::class.java.simpleName) {
        "CadastroActivity",
        "RegisterActivity" -> "36"
        "AssinaturaActivity" -> "15"
        "EditarCadastroActivity" -> "32"
        "DetalhesAssinaturaActivity" -> "16"
        "LoginActivity" -> "18"
        "BaseActivity" -> "43"
        "CategoriesActivity" -> "50"
        "ContentListActivity" -> "33"
        "ConfiguracoesActivity" -> "31"
        "ContactZendeskActivity" -> "35"
        "CouponActivationActivity" -> "30"
        "DetailContentActivity" -> "24"
        "FacebookActivity" -> "44"
        "GoogleApiActivity" -> "48"
        "HomeActivity" -> "1"
        "IUGUBankSlipPaymentActivity" -> "55"
        "IUGUCreditCardPaymentActivity" -> "41"
        "KeepConnectedActivity" -> "19"
        "LoginFacebookActivity" -> "45"
        "NotesActivity" -> "5"
        "PaywallActivity" -> "40"
        "ProfileActivity" -> "54"
        "ProxyBillingActivity" -> "46"
        "RequestActivity" -> "49"
        "SearchActivity" -> "8"
        "SplashActivity" -> "29"
        "StudentsOfferIntention" -> "38"
        "SubscriptionWebViewActivity" -> "42"
        "SuccessSubscriptionActivity" -> "56"
        "SupportActivity" -> "27"
        "TabbedContentActivity" -> "25"
        "TakeoverInAppActivity" -> "47"
        "TutorialActivity" -> "28"
        "UpdateAlertActivity" -> "39"
        "UpdateContentActivity" -> "23"
        "ViewArticleActivity" -> "34"

        else -> {
            "-1"
        }
    }
}

/**
 * Builds the tracker model from getScreenId's result. Ids with no branch here, such as "38" from
 * StudentsOfferIntention or the "-1" fallback, take the else path and are tracked under a name
 * built from the class name.
 */
fun Activity.getSnowplowEntity(): ScreenTrackerUIModel {
    val screenId = getScreenId()

    // Only the "40" branch passes an explicit first argument (false). Every other branch leaves
    // that parameter at its default and sets only screenEntity.
    return when(screenId) {
        "1" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "home_whitebook_android"))
        "5" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "notes_list_android"))
        "8" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "search_list_android"))
        "15" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "subscription_android"))
        "16" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "about_subscription_android"))
        "18" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "login_android"))
        "19" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "keep_logged_android"))
        "21" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "content_rate_android"))
        "23" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "content_update_android"))
        "24" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "content_android"))
        "25" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "tabbed_content_android"))
        "27" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "zendesk_support_android"))
        "28" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "welcome_android"))
        "29" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "splash_android"))
        "30" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "coupon_activation_android"))
        "31" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "settings_android"))
        "32" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "edit_profile_android"))
        "33" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "content_list_android"))
        "34" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "zendesk_article_android"))
        "35" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "zendesk_contact_us_android"))
        "36" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "signup_android"))

        "39" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "content_update_alert"))
        "40" -> ScreenTrackerUIModel(false, loadScreenEntity(screenId, "paywall_activity"))
        "41" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "iugu_checkout_android"))
        "42" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "subscription_webview_android"))
        "43" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "base_android"))
        "44" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "facebook_android"))
        "45" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "login_facebook_android"))
        "46" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "proxy_billing_google_play_android"))
        "47" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "takeover_inapp_mixpanel_android"))
        "48" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "google_api_android"))
        "49" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "request_android"))
        "50" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "category_list_android"))
        "54" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "profile_android"))
        "55" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "iugu_bank_slip_checkout_android"))
        "56" -> ScreenTrackerUIModel(screenEntity = loadScreenEntity(screenId, "success_subscription_android"))

        else -> {
            // Unmapped screens get an id taken from the start of the class name
            val className = javaClass.simpleName

            // The id is the first eight characters of the receiver's class simple name. For
            // example, "StudentsOfferIntention" gives "Students". A simple name shorter than eight
            // characters makes subSequence throw StringIndexOutOfBoundsException.
            ScreenTrackerUIModel(screenEntity = ScreenEntity(
                screenId = className.subSequence(0,8).toString()).apply {
                // The name is the full class name after a "# " prefix, for example "#
                // StudentsOfferIntention".
                setName("# $className")
            })
        }
    }
}

/**
 * Shared by every mapped branch of getSnowplowEntity: it pairs the numeric id with its fixed
 * screen name.
 */
private fun loadScreenEntity(screenId: String, screenName: String): ScreenEntity {
    return ScreenEntity(screenId).apply {
        setName(screenName)
    }
}

/**
 * Sends immediately through the shared wrapper. buttonLocation defaults to null and is passed to
 * the event unchanged.
 */
fun AppCompatActivity.sendShareEvent(buttonLocation: String? = null) {
    if (RemoteConfig.getBoolean("enable_snowplow_android")) {
        WhitebookApp.clientTrackerWrapper.sendEvent(ShareEvent().apply {
            this.setButtonLocation(buttonLocation)
        })
    } else {
        Log.d(TAG, "Snowplow event send disabled.")
    }
}

/**
 * Registers the content as a topic entity through addTopicEntity, which is a different wrapper
 * call from the one used for categories. A null content does nothing and writes no log. The topic
 * id comes from contentId.toInt(), and the type is always CONTENT.
 */
fun FragmentActivity.addSnowplowTopicEntity(content: Content?) {
    if (RemoteConfig.getBoolean("enable_snowplow_android")) {
            content?.let {
            WhitebookApp.clientTrackerWrapper.addTopicEntity(TopicEntity(
                topicTopicType = TopicTopicTypePropValue.CONTENT,
                topicId = it.contentId.toInt()
            ).apply {
                setTopicTitle(it.title)
                // The safe calls mean that content without a category or user type sets null for
                // these properties instead of failing.
                setTopicCategory(it.category?.name)
                setUserTypeId(it.userType?.userTypeId)
                // Reformats ultimaAtualizacao from the CONTENT_LAST_UPDATE pattern into the
                // SNOWPLOW pattern before storing it.
                setTopicLastUpdate(it.ultimaAtualizacao
                    .toDateTimeString(SupportedDateFormat.CONTENT_LAST_UPDATE, SupportedDateFormat.SNOWPLOW))
                // Every topic entity added here is tagged FULL_PAGE, whatever screen calls it.
                setFormat(TopicFormatPropValue.FULL_PAGE)
            })
        }
    } else {
        Log.d(TAG, "Snowplow event send disabled.")
    }
}

/**
 * Adds a category entity through the generic addEntity call. A null category is skipped without
 * any log, and the id comes from categoryId.toInt().
 */
fun FragmentActivity.addSnowplowCategoryEntity(category: Category?) {
    if (RemoteConfig.getBoolean("enable_snowplow_android")) {
        category?.let {
            WhitebookApp.clientTrackerWrapper.addEntity(CategoryEntity(
                categoryId = it.categoryId.toInt()
            ).apply {
                setCategoryTitle(it.name)
            })
        }
    } else {
        Log.d(TAG, "Snowplow event send disabled.")
    }
}

/**
 * Unlike the functions above, this one does not check the remote flag, so the removal reaches the
 * wrapper even when Snowplow sending is disabled.
 */
fun AppCompatActivity.snowplowRemoveEntity(entityKey: EntityKey) {
    WhitebookApp.clientTrackerWrapper.removeEntity(entityKey)
}
