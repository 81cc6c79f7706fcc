/*
 * Binds each domain repository interface to its data-layer implementation in a Koin module, so
 * callers ask Koin for the interface and receive an implementation already wired with its data
 * sources. Every binding is a factory, so each resolution builds a new repository and fetches its
 * data sources from the Koin graph at that moment. The lifetime of each data source depends on how
 * that type's own definition is declared.
 */
package br.com.telvidor.medprescricao.v7.data.di

import br.com.telvidor.medprescricao.v7.data.authentication.AuthenticationLocalDataSource
import br.com.telvidor.medprescricao.v7.data.authentication.AuthenticationRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.authentication.AuthenticationRepositoryImpl
import br.com.telvidor.medprescricao.v7.data.content.ContentLocalDataSource
import br.com.telvidor.medprescricao.v7.data.content.ContentRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.content.ContentRepositoryImpl
import br.com.telvidor.medprescricao.v7.data.covid19.COVID19LocalDataSource
import br.com.telvidor.medprescricao.v7.data.covid19.COVID19RepositoryImpl
import br.com.telvidor.medprescricao.v7.data.medicinePrice.MedicinePriceRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.medicinePrice.MedicinePriceRepositoryImpl
import br.com.telvidor.medprescricao.v7.data.news.NewsLocalDataSource
import br.com.telvidor.medprescricao.v7.data.news.NewsRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.news.NewsRepositoryImpl
import br.com.telvidor.medprescricao.v7.data.profile.ProfileLocalDataSource
import br.com.telvidor.medprescricao.v7.data.profile.ProfileRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.profile.ProfileRepositoryImpl
import br.com.telvidor.medprescricao.v7.data.rating.ContentRatingRepositoryImpl
import br.com.telvidor.medprescricao.v7.data.rating.local.ContentRatingLocalDataSource
import br.com.telvidor.medprescricao.v7.data.rating.remote.ContentRatingRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.subscription.SubscriptionLocalDataSource
import br.com.telvidor.medprescricao.v7.data.subscription.SubscriptionRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.subscription.SubscriptionRepositoryImpl
import br.com.telvidor.medprescricao.v7.domain.repository.AuthenticationRepository
import br.com.telvidor.medprescricao.v7.domain.repository.COVID19Repository
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRatingRepository
import br.com.telvidor.medprescricao.v7.domain.repository.ContentRepository
import br.com.telvidor.medprescricao.v7.domain.repository.MedicinePriceRepository
import br.com.telvidor.medprescricao.v7.domain.repository.NewsRepository
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import org.koin.dsl.module.module

/**
 * The module must be loaded together with definitions for every data source type requested by get.
 * Otherwise resolving a repository fails at the moment it is requested, not when Koin starts.
 */
val repositoryModule = module {

    // With factory rather than single, two injections of SubscriptionRepository give two distinct
    // SubscriptionRepositoryImpl objects with no state shared between them.
    factory<SubscriptionRepository> {
        SubscriptionRepositoryImpl(
            get<SubscriptionRemoteDataSource>(),
            get<SubscriptionLocalDataSource>()
        )
    }

    // Only a remote source is passed here; no local data source is requested for medicine prices.
    factory<MedicinePriceRepository> {
        MedicinePriceRepositoryImpl(get<MedicinePriceRemoteDataSource>())
    }

    factory<ContentRepository> {
        ContentRepositoryImpl(
            get<ContentRemoteDataSource>(),
            get<ContentLocalDataSource>()
        )
    }

    // Argument order differs between bindings. Here the local source comes first, while
    // subscription, content and news pass the remote source first. Each get names its type
    // explicitly, so the type argument decides what is fetched, and the order must follow the
    // constructor.
    factory<AuthenticationRepository> {
        AuthenticationRepositoryImpl(
            get<AuthenticationLocalDataSource>(),
            get<AuthenticationRemoteDataSource>()
        )
    }

    factory<NewsRepository> {
        NewsRepositoryImpl(
            get<NewsRemoteDataSource>(),
            get<NewsLocalDataSource>()
        )
    }

    factory<ProfileRepository> {
        ProfileRepositoryImpl(
            get<ProfileLocalDataSource>(),
            get<ProfileRemoteDataSource>()
        )
    }

    // As with authentication and profile, the local source is passed before the remote one.
    factory<ContentRatingRepository> {
        ContentRatingRepositoryImpl(
            get<ContentRatingLocalDataSource>(),
            get<ContentRatingRemoteDataSource>()
        )
    }

    // Only a local data source is requested for COVID-19 data.
    factory<COVID19Repository> {
        COVID19RepositoryImpl(get<COVID19LocalDataSource>())
    }
}
