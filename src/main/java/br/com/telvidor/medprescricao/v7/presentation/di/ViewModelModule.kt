/*
 * Tells Koin how to build each screen's ViewModel and presenter. viewModel definitions tie the
 * instance to the requesting owner's ViewModel store, while the two factory presenters are built
 * anew on each request. Two definitions take parameters that the caller must supply. Every get()
 * is matched by type, so adding a constructor parameter means adding a get() here and a definition
 * of that type in a module Koin loads.
 */
package br.com.telvidor.medprescricao.v7.presentation.di

import android.app.Application
import br.com.telvidor.medprescricao.presentation.email.EmailValidationContract
import br.com.telvidor.medprescricao.presentation.email.EmailValidationPresenter
import br.com.telvidor.medprescricao.presentation.facebookLogin.LoginFacebookContract
import br.com.telvidor.medprescricao.presentation.facebookLogin.LoginFacebookPresenter
import br.com.telvidor.medprescricao.presentation.home.HomeViewModel
import br.com.telvidor.medprescricao.presentation.login.LoginViewModel
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.presentation.ui.commons.rating.ContentRatingViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.home.HomeMenuViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.iugu.IUGUCheckoutViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.profile.ProfileViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.register.RegisterViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.access.RegisterAccessDataViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.personal.RegisterPersonalDataViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.professional.RegisterProfessionalDataViewModel
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.SubscriptionViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

/**
 * The ViewModels and presenters that the screens ask for; each get() is resolved by its constructor
 * parameter's type.
 */
val viewModelModule = module {
    // The caller must pass fromCategoriesScreen as a parameter. The cast holds only when Koin was
    // started with the Application as its Android context; otherwise it throws ClassCastException.
    viewModel { (fromCategoriesScreen: Boolean) ->
        HomeMenuViewModel(
            androidContext() as Application, fromCategoriesScreen,
            get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
    // Each of these is kept per owner, so a screen recreated after a configuration change gets the
    // same instance back.
    viewModel { HomeViewModel(get()) }
    viewModel { SubscriptionViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { IUGUCheckoutViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { LoginViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { ContentRatingViewModel(get(), get(), get(), get()) }
    // A factory, so each request gets a new presenter that Koin does not keep across configuration
    // changes.
    factory<LoginFacebookContract.Presenter> { LoginFacebookPresenter(get()) }
    // For the logged user that the home hands in.
    factory<EmailValidationContract.Presenter> { (user: User) ->
        EmailValidationPresenter(user, get(), get(), get(), get(), get(), get(), get())
    }
    // The sign-up's view models run their use cases on this dispatcher.
    single<CoroutineDispatcher> { Dispatchers.IO }
    // Where these constructors take a CoroutineDispatcher, their get() yields the Dispatchers.IO
    // single above, so changing that one definition moves all of them.
    viewModel { RegisterViewModel(get(), get(), get(), get(), get()) }
    viewModel { RegisterPersonalDataViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { RegisterAccessDataViewModel(get(), get()) }
    viewModel { RegisterProfessionalDataViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { ProfileViewModel(get(), get()) }
}
