/*
 * Shows the user's profile screen: a greeting, a subscription status card and two tabbed pages.
 * onCreate builds the layout and pager, subscribes to the view model's two view states, and only
 * then starts both loads, so the results reach observers that are already attached. A subscription
 * result becomes a card title, subtitle and color in configCardProfileInfo, which buildCardView
 * then draws. A subscription error draws a red not-subscribed card, while a user error closes the
 * screen. Selecting a pager page sends a click tracking event.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import br.com.telvidor.medprescricao.R
import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.v7.domain.entity.FakeSubscriptionModel
import br.com.telvidor.medprescricao.v7.domain.entity.PlanGatewayModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionInfoModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionPaymentMethodModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionStatusModel
import br.com.telvidor.medprescricao.v7.domain.entity.SubscriptionType
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.presentation.extensions.setColor
import br.com.telvidor.medprescricao.v7.presentation.extensions.setInvisible
import br.com.telvidor.medprescricao.v7.presentation.extensions.setVisible
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.profile.adapter.ProfilePagerAdapter
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_profile.*
import org.koin.android.viewmodel.ext.android.viewModel

class ProfileActivity : AppCompatActivity() {

    /**
     * Resolved lazily through Koin's viewModel delegate, so the instance is tied to this
     * activity's lifecycle rather than created per call.
     */
    private val profileViewModel by viewModel<ProfileViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // The back arrow in the header behaves exactly like the system back action.
        imageProfileArrowLeft.setOnClickListener { onBackPressed() }
        setupViewPager()
        initObservers()
        profileViewModel.loadUserData()
        profileViewModel.loadSubscriptionData()
    }

    private fun initObservers() {
        // Only Success and Error are acted on; any other ViewState leaves the card as it was.
        profileViewModel.subscriptionInfoViewState.observe(this, Observer { viewData ->
            if (viewData is ViewState.Success) {
                configCardProfileInfo(viewData.data)
            } else if (viewData is ViewState.Error) {
                // The title is upper-cased with the default locale, and the red error color is
                // applied to both the icon and the title.
                buildCardView(
                    title = getString(R.string.profile_not_subscribe_card_title).toUpperCase(),
                    subtitle = getString(R.string.profile_not_subscribe_card_subtitle),
                    colorRes = R.color.wb_red_error
                )
            }
        })

        profileViewModel.userInfoViewState.observe(this, Observer { viewData ->
            if (viewData is ViewState.Success) {
                configUserInfo(viewData.data)
            } else if (viewData is ViewState.Error) {
                // Without user data the screen is not shown at all.
                finish()
            }
        })
    }

    private fun configUserInfo(userModel: UserModel) {
        // The profile_hello_user string must hold one format placeholder, which receives the first
        // name.
        textviewProfileName.text = String.format(
            getString(R.string.profile_hello_user),
            userModel.firstName
        )
    }

    /**
     * The starting values are kept wherever a branch does not overwrite them. PENDING and
     * SUSPENDED never set a color, so they stay orange. For example, PENDING on the IUGU gateway
     * gives the pending title, the update-card subtitle and the orange color.
     */
    private fun configCardProfileInfo(subscription: SubscriptionModel) {
        var cardTitle = ""
        var cardSubtitle = ""
        var cardColor = R.color.wb_pending_payment_orange_color
        when (subscription.type) {
            SubscriptionType.FAKE -> {
                // The cast relies on type FAKE always coming with a FakeSubscriptionModel; any
                // other class throws ClassCastException. A fake subscription shows only the
                // subscriber title, so its subtitle is hidden.
                val modelSubscriptionInfo = subscription as FakeSubscriptionModel
                cardTitle = getString(R.string.profile_subscriber)
                cardColor = R.color.wb_text_191847
            }
            SubscriptionType.NORMAL -> {
                val modelSubscriptionInfo = subscription as SubscriptionInfoModel
                // The full dd/MM/yyyy date is formatted before the status branch, using the device
                // locale. Only the credit card and bank slip subtitles use it.
                val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                val subscribeEndDate = formatter.format(modelSubscriptionInfo.endDate)
                when (modelSubscriptionInfo.status) {
                    SubscriptionStatusModel.PENDING -> {
                        cardTitle = getString(R.string.profile_pending_message)
                        cardSubtitle =
                            if (modelSubscriptionInfo.plan.gateway == PlanGatewayModel.IUGU) {
                                getString(R.string.profile_update_card_data_message)
                            } else {
                                getString(R.string.profile_payment_error_message)
                            }
                    }
                    SubscriptionStatusModel.SUSPENDED -> {
                        // This reuses the same formatter with a day-and-month pattern.
                        // subscribeEndDate was already formatted, so it is unaffected. An end date
                        // of 5 March prints as 05/03.
                        formatter.applyPattern("dd/MM")
                        cardTitle = String.format(
                            getString(R.string.profile_subscribe_until_message),
                            formatter.format(modelSubscriptionInfo.endDate)
                        )

                        cardSubtitle =
                            getString(R.string.profile_automatic_renewal_message)
                    }
                    else -> {
                        // The gateway decides the suffix after the subscriber label. IUGU appends
                        // the payment method's value in upper case, TELVIDOR appends the
                        // upper-cased coupon label, and any other gateway shows the label alone.
                        cardTitle = when (modelSubscriptionInfo.plan.gateway) {
                            PlanGatewayModel.IUGU -> {
                                StringBuilder()
                                    .append(getString(R.string.profile_subscriber))
                                    .append(" | ")
                                    .append(modelSubscriptionInfo.paymentMethod.value.toUpperCase())
                                    .toString()
                            }
                            PlanGatewayModel.TELVIDOR -> {
                                StringBuilder()
                                    .append(getString(R.string.profile_subscriber))
                                    .append(" | ")
                                    .append(getString(R.string.profile_coupon).toUpperCase())
                                    .toString()
                            }
                            else -> {
                                getString(R.string.profile_subscriber)
                            }
                        }

                        // UNKNOWN leaves the subtitle empty, which makes buildCardView hide it.
                        when (modelSubscriptionInfo.paymentMethod) {
                            SubscriptionPaymentMethodModel.CREDIT_CARD -> {
                                cardSubtitle =
                                    String.format(
                                        getString(R.string.profile_renewal_date),
                                        subscribeEndDate
                                    )
                            }
                            SubscriptionPaymentMethodModel.BANK_SLIP -> {
                                cardSubtitle =
                                    String.format(
                                        getString(R.string.profile_subscribe_end_date),
                                        subscribeEndDate
                                    )
                            }
                            SubscriptionPaymentMethodModel.UNKNOWN -> Unit
                        }
                        // Every status other than PENDING and SUSPENDED uses the same dark color
                        // as a fake subscription.
                        cardColor = R.color.wb_text_191847
                    }
                }
            }
        }
        buildCardView(title = cardTitle, subtitle = cardSubtitle, colorRes = cardColor)
    }

    /**
     * The icon tint and the title color come from the same color resource, so they always match.
     */
    private fun buildCardView(title: String, subtitle: String, colorRes: Int) {
        imageviewProfileStatusIcon.setColorFilter(ContextCompat.getColor(this, colorRes))
        textviewProfileCardTitle.setColor(colorRes)
        textviewProfileCardTitle.text = title

        // The subtitle view is made visible again whenever there is text, because an earlier
        // emission may have hidden it.
        if (subtitle.isEmpty()) {
            textviewProfileCardSubtitle.setInvisible()
        } else {
            textviewProfileCardSubtitle.setVisible()
            textviewProfileCardSubtitle.text = subtitle
        }
    }

    private fun setupViewPager() {
        // The order in which fragments are added fixes position 0 as user data and position 1 as
        // subscription, and onPageSelected depends on that order.
        viewpagerProfile?.let { viewpager ->
            val adapter = ProfilePagerAdapter(supportFragmentManager).apply {
                addFragment(
                    frag = ProfileDataFragment.newInstance(),
                    title = getString(R.string.profile_user_data)
                )
                addFragment(
                    frag = ProfileSubscribeFragment.newInstance(),
                    title = getString(R.string.profile_subscription)
                )
            }
            viewpager.adapter = adapter
            // The tab layout takes its tab titles from the adapter's titles.
            tablayoutProfile.setupWithViewPager(viewpager)
        }

        viewpagerProfile.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Positions are mapped to tracking values. Any position other than 0 or 1 yields null,
            // and no event is sent.
            override fun onPageSelected(position: Int) {
                val propValue = when (position) {
                    0 -> ButtonClickPropValue.PROFILE_TAB_MY_DATA.value
                    1 -> ButtonClickPropValue.PROFILE_TAB_SUBSCRIPTION.value
                    else -> null
                }
                propValue?.let {
                    // Every tab event is tagged with the fixed screen name profile_android.
                    WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(it, "profile_android")
                }
            }
        })
    }
}
