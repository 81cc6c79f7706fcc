/*
 * Registers with Koin one Retrofit singleton per backend host, named by its base URL string. Each
 * API interface singleton is built from the Retrofit found under that same name. Several APIs look
 * up the same name, so they share one Retrofit and its converter and call-adapter setup. Every
 * Retrofit maps JSON only through fields marked for exposure, and yields RxJava 2 types where the
 * interfaces declare them. The network status manager is the only factory entry, so each request
 * for it builds a new one.
 */
package br.com.telvidor.medprescricao.v7.data.di

import br.com.telvidor.medprescricao.network.domain.NetworkStatusManager
import br.com.telvidor.medprescricao.subscription.data.api.SubscriptionRestService
import br.com.telvidor.medprescricao.user.data.EmailRestService
import br.com.telvidor.medprescricao.v7.data.medicinePrice.MedicinePriceApi
import br.com.telvidor.medprescricao.v7.data.news.NewsApi
import br.com.telvidor.medprescricao.v7.data.profile.ProfileApi
import br.com.telvidor.medprescricao.v7.data.rating.remote.ContentRatingApi
import br.com.telvidor.medprescricao.v7.data.subscription.IUGUApi
import br.com.telvidor.medprescricao.v7.data.subscription.SubscriptionApi
import br.com.telvidor.medprescricao.v7.data.subscription.ZipCodeApi
import com.google.gson.GsonBuilder
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URL

// Each API is built from the Retrofit instance registered under its base URL name.
val networkModule = module {
    // One Retrofit per server, registered under its base URL.
    listOf(
        "https://api-assinatura.telvidor.com.br/",
        "https://api-drugs.telvidor.com.br/",
        "https://api.iugu.com/",
        "https://telvidor.com.br/",
        "https://api-usuario.telvidor.com.br/",
        "https://api-zipcode.telvidor.com.br/"
    ).forEach { baseUrl -> single(baseUrl) { providesRetrofit(baseUrl) } }

    single { providesSubscriptionApi(get("https://api-assinatura.telvidor.com.br/")) }

    single { providesMedicinePriceApi(get("https://api-drugs.telvidor.com.br/")) }

    single { providesIUGUApi(get("https://api.iugu.com/")) }

    single { providesNewsApi(get("https://telvidor.com.br/")) }

    // Content rating, profile and email services all resolve the api-usuario name, so they share a
    // single Retrofit instance.
    single { providesContentRatingApi(get("https://api-usuario.telvidor.com.br/")) }

    single { providesZipCodeApi(get("https://api-zipcode.telvidor.com.br/")) }

    single { providesProfileApi(get("https://api-usuario.telvidor.com.br/")) }

    single { providesEmailRestService(get("https://api-usuario.telvidor.com.br/")) }

    // The type argument is needed here because no parameter type drives inference. This service
    // shares the subscription host's Retrofit with SubscriptionApi.
    single { get<Retrofit>("https://api-assinatura.telvidor.com.br/").create(SubscriptionRestService::class.java) }

    // As a factory, each injection gets a fresh instance built from the context that
    // androidContext returns, which must be supplied when Koin starts.
    factory { NetworkStatusManager(androidContext()) }
}

/**
 * The setting "medprescricao.server" (a base URL such as http://127.0.0.1:8080) points every server
 * at one on this machine, with the original host as the first path segment; unset, the named
 * hosts stay.
 */
private fun providesRetrofit(baseUrl: String): Retrofit =
    Retrofit.Builder()
        .baseUrl(System.getProperty("medprescricao.server")?.let { "$it/${URL(baseUrl).host}/" } ?: baseUrl)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

/**
 * Each provider below only asks the given Retrofit for an implementation of one interface; the
 * host comes entirely from which named Retrofit the module passes in.
 */
private fun providesSubscriptionApi(retrofit: Retrofit): SubscriptionApi =
    retrofit.create(SubscriptionApi::class.java)

private fun providesMedicinePriceApi(retrofit: Retrofit): MedicinePriceApi =
    retrofit.create(MedicinePriceApi::class.java)

private fun providesIUGUApi(retrofit: Retrofit): IUGUApi =
    retrofit.create(IUGUApi::class.java)

private fun providesNewsApi(retrofit: Retrofit): NewsApi = retrofit.create(NewsApi::class.java)

private fun providesContentRatingApi(retrofit: Retrofit): ContentRatingApi =
    retrofit.create(ContentRatingApi::class.java)

private fun providesZipCodeApi(retrofit: Retrofit): ZipCodeApi =
    retrofit.create(ZipCodeApi::class.java)

private fun providesProfileApi(retrofit: Retrofit): ProfileApi =
    retrofit.create(ProfileApi::class.java)

private fun providesEmailRestService(retrofit: Retrofit): EmailRestService =
    retrofit.create(EmailRestService::class.java)
