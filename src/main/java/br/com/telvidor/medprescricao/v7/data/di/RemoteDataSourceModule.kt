/*
 * Registers the app's data source classes in a Koin module so other code can have them injected;
 * each get() inside a definition asks the container for a constructor argument by its type.
 */
package br.com.telvidor.medprescricao.v7.data.di

import br.com.telvidor.medprescricao.v7.data.authentication.AuthenticationRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.content.ContentRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.covid19.COVID19LocalDataSource
import br.com.telvidor.medprescricao.v7.data.medicinePrice.MedicinePriceRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.news.NewsRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.profile.ProfileRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.rating.remote.ContentRatingRemoteDataSource
import br.com.telvidor.medprescricao.v7.data.subscription.SubscriptionRemoteDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

/**
 * Every definition is a factory, so each lookup builds a new instance rather than sharing one.
 */
val remoteDataSourceModule = module {
    // The androidContext() result is not kept; all three constructor arguments come from get().
    factory { androidContext(); SubscriptionRemoteDataSource(get(), get(), get()) }
    factory { MedicinePriceRemoteDataSource(get()) }
    // Takes no constructor arguments, so nothing is resolved from the container.
    factory { ContentRemoteDataSource() }
    factory { NewsRemoteDataSource(get()) }
    factory { ContentRatingRemoteDataSource(get()) }
    factory { COVID19LocalDataSource(get()) }
    factory { AuthenticationRemoteDataSource(get()) }
    factory { ProfileRemoteDataSource(get()) }
}
