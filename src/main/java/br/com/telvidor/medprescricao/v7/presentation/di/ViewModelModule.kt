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
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.SubscriptionViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

/**
 * The ViewModels and presenters that the screens ask for; each get() is resolved by its constructor
 * parameter's type.
 */
val viewModelModule = module {
    viewModel { (fromCategoriesScreen: Boolean) ->
        HomeMenuViewModel(
            androidContext() as Application, fromCategoriesScreen,
            get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
    viewModel { HomeViewModel(get()) }
    viewModel { SubscriptionViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { IUGUCheckoutViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { LoginViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { ContentRatingViewModel(get(), get(), get(), get()) }
    factory<LoginFacebookContract.Presenter> { LoginFacebookPresenter(get()) }
    // For the logged user that the home hands in.
    factory<EmailValidationContract.Presenter> { (user: User) ->
        EmailValidationPresenter(user, get(), get(), get(), get(), get(), get(), get())
    }
}
