package br.com.telvidor.medprescricao.v2.koin

import br.com.telvidor.medprescricao.portalNewsFeed.IPortalNewsFeedService
import br.com.telvidor.medprescricao.portalNewsFeed.PortalNewsFeedRepository
import org.koin.dsl.module.module
import retrofit2.Retrofit

/**
 * Koin module que retorna uma PortalNewsFeedRepository em um Koin Factory (retorna uma nova instância sempre)
 */

val koinPortalNewsFeedModule = module {
    // Factory: each injection gets a new repository, and requests must use the "SCOPE_VIEW"
    // qualifier.
    factory("SCOPE_VIEW") {
        PortalNewsFeedRepository(portalNewsFeedService = get())
    }

    // cria, a partir do Retrofit, uma instância de IPortalNewsFeedService que pode ser injetada na PortalNewsFeedRepository
    factory<IPortalNewsFeedService>("SCOPE_VIEW") { providePortalNewsFeedService(get<Retrofit>("https://telvidor.com.br/")) }
}

/**
 * Retrofit generates the service implementation; the instance used is the one bound to the site
 * URL qualifier.
 */
private fun providePortalNewsFeedService(retrofit: Retrofit): IPortalNewsFeedService {
    return retrofit.create(IPortalNewsFeedService::class.java)
}
