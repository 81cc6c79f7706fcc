/*
 * Registers Koin factory definitions for the local data sources and the storage objects they are
 * built from. Each get() call is resolved by Koin against the loaded definitions, so every
 * constructor argument needs a matching definition somewhere. Every entry is a factory, so each
 * request builds a new instance instead of sharing one.
 */
package br.com.telvidor.medprescricao.v7.data.di

import br.com.telvidor.medprescricao.v7.data.authentication.AuthenticationLocalDataSource
import br.com.telvidor.medprescricao.v7.data.content.ContentLocalDataSource
import br.com.telvidor.medprescricao.v7.data.news.NewsLocalDataSource
import br.com.telvidor.medprescricao.v7.data.profile.ProfileLocalDataSource
import br.com.telvidor.medprescricao.v7.data.rating.local.ContentRatingLocalDataSource
import br.com.telvidor.medprescricao.v7.data.subscription.SubscriptionLocalDataSource
import br.com.telvidor.medprescricao.content.data.CategoriaDatabase
import br.com.telvidor.medprescricao.content.data.CategoriaLocalRepository
import br.com.telvidor.medprescricao.content.data.ConteudoDatabase
import br.com.telvidor.medprescricao.content.data.ConteudoLocalRepository
import br.com.telvidor.medprescricao.content.data.MenuLocalRepository
import br.com.telvidor.medprescricao.subscription.data.SubscriptionSharedPrefs
import br.com.telvidor.medprescricao.subscription.domain.SalvarAssinatura
import org.koin.dsl.module.module

val localDataSourceModule = module {
    factory { AuthenticationLocalDataSource(userCredentialsUseCase = get()) }
    factory { SubscriptionLocalDataSource(sharedPrefs = get(), saveSubscription = get()) }
    // contentRepository and categoryRepository resolve to the interface bindings declared at the
    // bottom of this module.
    factory { ContentLocalDataSource(menuDatabase = get(), sharedPreferences = get(), contentRepository = get(), categoryRepository = get()) }
    factory { NewsLocalDataSource() }
    factory { ProfileLocalDataSource(sharedPreferences = get()) }
    factory { ContentRatingLocalDataSource() }
    // What the data sources above are built from.
    factory { SubscriptionSharedPrefs(get()) }
    // The explicit type argument ties SalvarAssinatura to the SubscriptionSharedPrefs factory
    // defined just above.
    factory { SalvarAssinatura(get<SubscriptionSharedPrefs>()) }
    factory { MenuLocalRepository() }
    // Bound under the interface type, so a get() asking for ConteudoLocalRepository receives a
    // ConteudoDatabase; the same holds for CategoriaLocalRepository below.
    factory<ConteudoLocalRepository> { ConteudoDatabase() }
    factory<CategoriaLocalRepository> { CategoriaDatabase() }
}
