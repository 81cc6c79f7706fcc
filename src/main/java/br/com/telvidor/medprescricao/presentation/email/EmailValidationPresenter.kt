/*
 * Runs email validation after login. It asks whether validation is needed and shows a confirmation
 * dialog, which may have no dismiss option. It then submits the chosen email and sends the user
 * home, or logs out to the login screen when the new email requires it. Requests subscribe on the
 * io scheduler and deliver results on the main thread. attachView must be called first.
 * onConfirmEmail must come before onEmailValidatedDialogConfirmed because it sets needLogout,
 * which otherwise stays false.
 */
package br.com.telvidor.medprescricao.presentation.email

import br.com.telvidor.medprescricao.analytics.thirdPartyTools.google.AnalyticsService
import br.com.telvidor.medprescricao.login.basic.domain.LogoutUseCase
import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.network.domain.ApiErrorConverter
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.user.domain.CheckIfNeedLogout
import br.com.telvidor.medprescricao.user.domain.CheckIfNeedValidation
import br.com.telvidor.medprescricao.user.domain.CheckIfShouldBlockAccess
import br.com.telvidor.medprescricao.user.domain.ConfirmEmail
import br.com.telvidor.medprescricao.user.domain.ConfirmEmailValidationShown
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class EmailValidationPresenter(
    private val user: User,
    private val checkIfNeedValidation: CheckIfNeedValidation,
    private val checkIfShouldBlockAccess: CheckIfShouldBlockAccess,
    private val confirmEmail: ConfirmEmail,
    private val checkIfNeedLogout: CheckIfNeedLogout,
    private val googleAnalytics: AnalyticsService,
    private val logoutUseCase: LogoutUseCase,
    private val confirmEmailValidationShown: ConfirmEmailValidationShown
) : EmailValidationContract.Presenter {

    private lateinit var view: EmailValidationContract.View
    /**
     * Computed from the submitted email before the request is sent, and read only when the
     * validated dialog is closed.
     */
    private var needLogout = false

    override fun attachView(view: EmailValidationContract.View) {
        this.view = view
    }

    override fun startEmailValidationFlow() {
        checkIfNeedValidation.build()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { shouldValidate ->
                    if (shouldValidate) {
                        // The blocking flag is computed synchronously here, on the main thread,
                        // when the dialog is shown.
                        view.showEmailConfirmationAlert(user.email, checkIfShouldBlockAccess.build())
                    } else {
                        view.navigateUserToHomeView()
                    }
                },
                { throwable ->
                    throwable.printStackTrace()
                    // A failed check does not stop the user; it is handled as if no validation
                    // were needed.
                    view.navigateUserToHomeView()
                }
            )
    }

    override fun onConfirmEmail(email: String) {
        // Set on every attempt, including attempts whose request later fails, so the last
        // submitted email decides the later logout.
        needLogout = checkIfNeedLogout.execute(email)
        confirmEmail.build(email)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    view.showEmailValidatedAlert(email)
                },
                { throwable ->
                    if (throwable is HttpException) {
                        // HTTP errors carry a server message taken out by ApiErrorConverter; any
                        // other failure shows the internal app error message.
                        val apiErrorResponse = ApiErrorConverter.convert(throwable)
                        view.showEmailValidationError(apiErrorResponse.message)
                    } else {
                        view.showEmailValidationError(ApiResponse.Error.INTERNAL_APP_ERROR.message)
                    }
                }
            )
    }

    override fun onEmailValidatedDialogConfirmed() {
        // Marked as shown before the branch, so both the logout path and the home path record it.
        confirmEmailValidationShown.execute()
        if (needLogout) {
            // If logout fails, the error is only printed and no navigation happens.
            logoutUseCase.build()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        view.navigateUserToLoginView()
                    },
                    Throwable::printStackTrace
                )
        } else {
            view.navigateUserToHomeView()
        }
    }

    override fun onEmailConfirmationDialogCanceled() {
        googleAnalytics.event(
            category = "Alerta",
            action = "recusouConfirmarEmail",
            label = user.userId.toString()
        )
        // Cancelling logs the analytics event and marks the alert as shown, but does not navigate.
        confirmEmailValidationShown.execute()
    }
}
