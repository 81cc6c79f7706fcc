/*
 * Each service interface is made by the Retrofit that userServer looks up by name, through the
 * reified create helper, and is handed straight to the class that wraps it. SharedPreferences and
 * UserCredentialsUseCase are singles, so every definition that asks for them gets the same
 * instance. All other definitions are factories, built anew on each request, so two requests never
 * share an instance.
 */
package br.com.telvidor.medprescricao.v2.koin

import android.content.Context
import br.com.telvidor.medprescricao.auth.basic.data.AuthRepository
import br.com.telvidor.medprescricao.auth.basic.data.api.AuthApi
import br.com.telvidor.medprescricao.auth.basic.domain.LoginVerifyUseCase
import br.com.telvidor.medprescricao.contentSuggestion.data.ContentSuggestionApi
import br.com.telvidor.medprescricao.contentSuggestion.data.SuggestedContentDatabase
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase
import br.com.telvidor.medprescricao.favorite.data.FavoritesRepository
import br.com.telvidor.medprescricao.favorite.domain.FavoritesManager
import br.com.telvidor.medprescricao.keepConnected.data.KeepConnectedRepository
import br.com.telvidor.medprescricao.keepConnected.data.api.KeepConnectedApi
import br.com.telvidor.medprescricao.keepConnected.domain.KeepConnectedManager
import br.com.telvidor.medprescricao.login.basic.data.LoginRepository
import br.com.telvidor.medprescricao.login.basic.data.api.LoginApi
import br.com.telvidor.medprescricao.login.basic.domain.LoginUseCase
import br.com.telvidor.medprescricao.login.basic.domain.LogoutUseCase
import br.com.telvidor.medprescricao.login.facebook.domain.GetDeclinedPermissions
import br.com.telvidor.medprescricao.login.facebook.domain.GetFacebookProfile
import br.com.telvidor.medprescricao.login.facebook.domain.LoginFacebook
import br.com.telvidor.medprescricao.network.domain.NetworkResponseMapper
import br.com.telvidor.medprescricao.recovery.data.PasswordRecoveryApi
import br.com.telvidor.medprescricao.recovery.data.PasswordRecoveryRepository
import br.com.telvidor.medprescricao.recovery.domain.PasswordRecoveryManager
import br.com.telvidor.medprescricao.update.data.UpdatesRepository
import br.com.telvidor.medprescricao.update.data.api.UpdatesApi
import br.com.telvidor.medprescricao.user.domain.CheckIfNeedLogout
import br.com.telvidor.medprescricao.user.domain.CheckIfNeedValidation
import br.com.telvidor.medprescricao.user.domain.CheckIfShouldBlockAccess
import br.com.telvidor.medprescricao.user.domain.ConfirmEmail
import br.com.telvidor.medprescricao.user.domain.ConfirmEmailValidationShown
import br.com.telvidor.medprescricao.visualization.domain.VisualizationManager
import com.google.gson.Gson
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.module
import retrofit2.Retrofit
import br.com.telvidor.medprescricao.keepConnected.data.api.ApiModelMapper as KeepConnectedApiModelMapper
import br.com.telvidor.medprescricao.login.basic.data.api.ApiModelMapper as LoginApiModelMapper

/**
 * Koin module of the older REST services (login, device limit, keep connected, password recovery,
 * e-mail confirmation, content updates and suggested contents),
 * the use cases built on them, the saved credentials, the favorites and the most viewed contents.
 * The services are the user server's, built from the Retrofit registered under its base URL (v7 NetworkModule).
 */
val koinRestModule = module {
    // The app's preferences file, the one SharedPreferencesUtil also reads and writes.
    single { androidContext().getSharedPreferences("br.com.telvidor.medgasometria.PREFERENCE_FILE", Context.MODE_PRIVATE) }
    single { UserCredentialsUseCase(get()) }
    factory { NetworkResponseMapper() }

    // create() infers the service interface from the type of LoginApi's first constructor
    // parameter, so changing that parameter's type changes which interface Retrofit implements.
    factory<LoginRepository.Remote> { LoginApi(userServer().create(), LoginApiModelMapper(), get()) }
    factory { LoginUseCase(get(), get()) }
    factory { LogoutUseCase(get(), get()) }
    factory<AuthRepository.Remote> { AuthApi(userServer().create()) }
    factory { LoginVerifyUseCase(get(), get()) }
    // GetDeclinedPermissions and GetFacebookProfile are constructed directly here, not through
    // Koin, so no other definition can replace them.
    factory { LoginFacebook(get(), GetDeclinedPermissions(), GetFacebookProfile()) }
    factory<KeepConnectedRepository.Remote> { KeepConnectedApi(userServer().create(), KeepConnectedApiModelMapper(), get()) }
    factory { KeepConnectedManager(get(), get()) }
    factory<PasswordRecoveryRepository.Remote> { PasswordRecoveryApi(userServer().create()) }
    factory { PasswordRecoveryManager(get()) }
    // Each FavoritesManager gets its own new FavoritesRepository rather than a shared one.
    factory { FavoritesManager(FavoritesRepository(), get()) }
    factory { VisualizationManager() }
    // The logged user's e-mail confirmation (the user server's EmailRestService, v7 NetworkModule).
    factory { CheckIfNeedValidation(get(), get()) }
    // This and ConfirmEmailValidationShown below both resolve the one SharedPreferences single, so
    // the flag the latter writes is the one this reads. The key also embeds the user id, so each
    // user has a separate flag.
    factory { CheckIfShouldBlockAccess(get(), get()) }
    factory { ConfirmEmail(get(), get()) }
    factory { CheckIfNeedLogout(get()) }
    factory { ConfirmEmailValidationShown(get(), get()) }
    // The content download (UpdateContentActivity).
    factory { userServer().create<UpdatesApi.RestService>() }
    // Each UpdatesApi gets a new default Gson instance.
    factory<UpdatesRepository.Remote> { UpdatesApi(get(), Gson()) }
    factory<SuggestedContentDatabase.Remote> { ContentSuggestionApi(userServer().create(), Gson()) }
}

/**
 * Koin's get with a name resolves the Retrofit definition registered under exactly this string. If
 * no definition has that name, the lookup fails when a factory calling this runs, not when the
 * module loads.
 */
private fun ModuleDefinition.userServer(): Retrofit = get("https://api-usuario.telvidor.com.br/")

/**
 * T is reified, so T::class.java is known at the call site. This lets create() infer the interface
 * from the expected type, as in the LoginApi definition.
 */
private inline fun <reified T> Retrofit.create(): T = create(T::class.java)
