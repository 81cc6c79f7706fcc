package br.com.telvidor.medprescricao.presentation.home

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import br.com.telvidor.medprescricao.WhitebookApp
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.facebook.FacebookEventsWrapper
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.google.AnalyticsService
import br.com.telvidor.medprescricao.commom.extensions.AppUtil
import br.com.telvidor.medprescricao.content.data.Content
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.presentation.content.ContentListActivity
import br.com.telvidor.medprescricao.presentation.email.EmailConfirmationDialogFragment
import br.com.telvidor.medprescricao.presentation.email.EmailValidatedDialogFragment
import br.com.telvidor.medprescricao.presentation.email.EmailValidationContract
import br.com.telvidor.medprescricao.presentation.login.LoginActivity
import br.com.telvidor.medprescricao.presentation.login.LoginScreenMode
import br.com.telvidor.medprescricao.presentation.search.SearchActivity
import br.com.telvidor.medprescricao.presentation.updates.UpdateContentActivity
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.usecase.GetContentUseCase
import br.com.telvidor.medprescricao.v7.presentation.common.Navigator
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuFragment
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuItemUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuUIModel
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity
import br.com.telvidor.snowplow.client.wrapper.entity.CategoryEntity
import com.activeandroid.query.Select
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The app's home: hosts the home menu fragment and handles the fragment's navigation callbacks; when
 * it opens, it asks the logged user to confirm the e-mail if the user server says so, and on a device
 * with no contents it runs the first download, whichever login led here.
 */
open class HomeActivity: AppCompatActivity(),HomeMenuFragment.OnHomeMenuFragmentInteractionListener, EmailValidationContract.View{
    /**
     * The categories screen shows the same menu with only its categories.
     */
    protected open val fromCategoriesScreen = false

    private val homeViewModel: HomeViewModel by viewModel()
    private val getContentUseCase: GetContentUseCase by inject()

    private val userCredentialsUseCase: UserCredentialsUseCase by inject()

    val googleAnalytics: AnalyticsService by inject()
    val facebookEvents: FacebookEventsWrapper by inject()

    /**
     * The e-mail dialogs hand their buttons to it.
     */
    val emailValidationPresenter: EmailValidationContract.Presenter by inject(parameters = { parametersOf(userCredentialsUseCase.userCredentials) })

    private companion object {
        const val EMAIL_CONFIRMATION = "EMAIL_CONFIRMATION"
        const val EMAIL_VALIDATED = "EMAIL_VALIDATED"
        const val FIRST_DOWNLOAD = 100
    }

    /**
     * The logged user, read from the saved credentials each time the home shows.
     */
    var user = User()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(br.com.telvidor.medprescricao.R.layout.activity_home_menu_test)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(br.com.telvidor.medprescricao.R.id.homeMenuContainer, HomeMenuFragment.newInstance(fromCategoriesScreen))
                .commit()
        }
        if (!fromCategoriesScreen) {
            emailValidationPresenter.attachView(this)
            if (savedInstanceState == null) emailValidationPresenter.startEmailValidationFlow()
            if (savedInstanceState == null && Select().from(Content::class.java).executeSingle<Content>() == null)
                Navigator.goToActivityWithResult(this, UpdateContentActivity::class.java, FIRST_DOWNLOAD,
                    bundleOf(UpdateContentActivity.ORIGIN to UpdateContentActivity.FIRST_DOWNLOAD))
        }
    }

    // Only the dialogs' buttons go on from them.
    override fun showEmailConfirmationAlert(email: String, isBlocking: Boolean) =
        EmailConfirmationDialogFragment.newInstance(email, isBlocking).also { it.isCancelable = false }
            .show(supportFragmentManager, EMAIL_CONFIRMATION)

    override fun showEmailValidationError(errorMessage: String) {
        (supportFragmentManager.findFragmentByTag(EMAIL_CONFIRMATION) as? EmailConfirmationDialogFragment)?.showValidationError(errorMessage)
    }

    override fun showEmailValidatedAlert(email: String) {
        (supportFragmentManager.findFragmentByTag(EMAIL_CONFIRMATION) as? DialogFragment)?.dismiss()
        EmailValidatedDialogFragment.newInstance(email).also { it.isCancelable = false }.show(supportFragmentManager, EMAIL_VALIDATED)
    }

    /**
     * The home is where the user already is: the validated dialog closes.
     */
    override fun navigateUserToHomeView() {
        (supportFragmentManager.findFragmentByTag(EMAIL_VALIDATED) as? DialogFragment)?.dismiss()
    }

    override fun navigateUserToLoginView() = LoginActivity.openActivityCleaningBackStack(this, LoginScreenMode.LOGIN)

    override fun onResume() {
        super.onResume()
        userCredentialsUseCase.userCredentials?.let { user = it }
        homeViewModel.refreshLoggedUser()
    }

    /**
     * A content chosen in search or in a content list opens its screen, a locked one the paywall
     * with the flow moment that screen passes. Back from the paywall or the checkout the
     * subscription may have changed, and back from the first download the contents have, so the
     * menu is rebuilt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val contentId = data?.getIntExtra(SearchActivity.CONTENT_ID, -1) ?: -1
        when {
            resultCode == SearchActivity.RESULT_SUBSCRIPTION -> data?.getStringExtra(SearchActivity.FLOW_MOMENT)?.let {
                PaywallActivity.openActivity(this, it, it, contentId)
            }
            resultCode == RESULT_OK && contentId != -1 -> runBlocking { getContentUseCase.run(GetContentUseCase.Params(contentId)) }
                .success?.let { AppUtil.goToDetailContentActivity(this, it) }
            resultCode == RESULT_OK -> homeViewModel.subscriptionStatusChanged.call()
        }
    }

    override fun goToSubscriptionActivity(flowMoment: String, cameFrom: String?) {
        PaywallActivity.openActivity(this, flowMoment, cameFrom)
    }

    override fun goToCategoryContent(menuItem: HomeMenuUIModel, nameButtonLocation: String) {
        // Throws ClassCastException for any other HomeMenuUIModel subtype.
        val model = menuItem as HomeMenuItemUIModel

        // The tracking event is sent before navigation starts.
        sendButtonClickEvent(model, nameButtonLocation)

        val free = model.parentCategory.isFree
        val color = model.parentCategory.color
        val categoryId = model.parentCategory.categoryId

        // Only ids 129 and 191 open search, with "CID" and "SUS". Every other id, -2 included,
        // opens the content list. All routes use request code 2.
        when (categoryId) {
            129 ->
                SearchActivity.openActivityForResult(this, 2, "CID", color)

            191 ->
                SearchActivity.openActivityForResult(this, 2, "SUS", color)

            -2 ->
                ContentListActivity.openActivityForResult(this, 2, categoryId, free)

            else ->
                ContentListActivity.openActivityForResult(this, 2, categoryId, free)
        }
    }

    fun sendButtonClickEvent(menu: HomeMenuItemUIModel, nameButtonLocation: String) {
        val entity = CategoryEntity(menu.parentCategory.categoryId)
        entity.categoryTitle =  menu.parentCategory.name
        WhitebookApp.clientTrackerWrapper.addEntity(entity)
        // "locked_category" requires both a paying category and a free user.
        val buttonName = if (menu.parentCategory.isPaying && user.isFreeUser) "locked_category" else "unlocked_category"
        WhitebookApp.clientTrackerWrapper.sendButtonClickEvent(buttonName, nameButtonLocation)
    }
}
