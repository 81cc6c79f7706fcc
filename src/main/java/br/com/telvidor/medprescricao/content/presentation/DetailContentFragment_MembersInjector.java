/*
 * Fills five fields of a DetailContentFragment, namely the current User, the two local
 * repositories, the AppseeWrapper and the analytics service, from javax.inject providers. The
 * constructor and create only keep the providers; values are pulled when injectMembers is called,
 * once per provider per call. Each value is handed to a public static inject method that assigns
 * the fragment field, and those methods can be used on their own to set one dependency.
 */
package br.com.telvidor.medprescricao.content.presentation;

import br.com.telvidor.medprescricao.content.data.CategoriaLocalRepository;
import br.com.telvidor.medprescricao.content.data.ConteudoLocalRepository;
import br.com.telvidor.medprescricao.metricas.analytics.AnalyticsService;
import br.com.telvidor.medprescricao.metricas.appsee.AppseeWrapper;
import br.com.telvidor.medprescricao.usuario.User;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailContentFragment_MembersInjector
    implements MembersInjector<DetailContentFragment> {
  private final Provider<User> usuarioProvider;

  private final Provider<ConteudoLocalRepository> conteudoLocalRepositoryProvider;

  private final Provider<CategoriaLocalRepository> categoriaLocalRepositoryProvider;

  private final Provider<AppseeWrapper> appseeWrapperProvider;

  private final Provider<AnalyticsService> googleAnalyticsProvider;

  /**
   * Stores the five providers without calling them, so building the injector is cheap and fails
   * for nothing until injection time.
   */
  public DetailContentFragment_MembersInjector(
      Provider<User> usuarioProvider,
      Provider<ConteudoLocalRepository> conteudoLocalRepositoryProvider,
      Provider<CategoriaLocalRepository> categoriaLocalRepositoryProvider,
      Provider<AppseeWrapper> appseeWrapperProvider,
      Provider<AnalyticsService> googleAnalyticsProvider) {
    this.usuarioProvider = usuarioProvider;
    this.conteudoLocalRepositoryProvider = conteudoLocalRepositoryProvider;
    this.categoriaLocalRepositoryProvider = categoriaLocalRepositoryProvider;
    this.appseeWrapperProvider = appseeWrapperProvider;
    this.googleAnalyticsProvider = googleAnalyticsProvider;
  }

  /**
   * Static factory that returns the same injector as the constructor, exposed only through the
   * MembersInjector interface.
   */
  public static MembersInjector<DetailContentFragment> create(
      Provider<User> usuarioProvider,
      Provider<ConteudoLocalRepository> conteudoLocalRepositoryProvider,
      Provider<CategoriaLocalRepository> categoriaLocalRepositoryProvider,
      Provider<AppseeWrapper> appseeWrapperProvider,
      Provider<AnalyticsService> googleAnalyticsProvider) {
    return new DetailContentFragment_MembersInjector(
        usuarioProvider,
        conteudoLocalRepositoryProvider,
        categoriaLocalRepositoryProvider,
        appseeWrapperProvider,
        googleAnalyticsProvider);
  }

  /**
   * The User comes first and analytics last; a provider that throws from get() leaves the fields
   * after it unset on this fragment.
   */
  @Override
  public void injectMembers(DetailContentFragment instance) {
    injectUsuario(instance, usuarioProvider.get());
    injectConteudoLocalRepository(instance, conteudoLocalRepositoryProvider.get());
    injectCategoriaLocalRepository(instance, categoriaLocalRepositoryProvider.get());
    injectAppseeWrapper(instance, appseeWrapperProvider.get());
    injectGoogleAnalytics(instance, googleAnalyticsProvider.get());
  }

  /**
   * The User is stored as the provider returned it at injection time, so a fragment keeps that
   * value until it is injected again.
   */
  public static void injectUsuario(DetailContentFragment instance, User usuario) {
    instance.usuario = usuario;
  }

  /**
   * Like the other setters, this writes the field directly and needs the fragment field to be
   * reachable from this package.
   */
  public static void injectConteudoLocalRepository(
      DetailContentFragment instance, ConteudoLocalRepository conteudoLocalRepository) {
    instance.conteudoLocalRepository = conteudoLocalRepository;
  }

  public static void injectCategoriaLocalRepository(
      DetailContentFragment instance, CategoriaLocalRepository categoriaLocalRepository) {
    instance.categoriaLocalRepository = categoriaLocalRepository;
  }

  public static void injectAppseeWrapper(
      DetailContentFragment instance, AppseeWrapper appseeWrapper) {
    instance.appseeWrapper = appseeWrapper;
  }

  public static void injectGoogleAnalytics(
      DetailContentFragment instance, AnalyticsService googleAnalytics) {
    instance.googleAnalytics = googleAnalytics;
  }
}
