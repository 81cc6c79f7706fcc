/*
 * Sets the five dependency fields of a DetailContentActivity from javax.inject providers held by
 * one injector object. The constructor and the static create factory only store the providers, so
 * nothing is resolved until injectMembers runs. Each injectMembers call asks every provider for
 * one value and passes it to the matching static inject method, which writes it straight into the
 * activity's field. Because those static methods are public, a caller can also set a single field
 * without building the injector.
 */
package br.com.telvidor.medprescricao.content.presentation;

import br.com.telvidor.medprescricao.content.data.CategoriaLocalRepository;
import br.com.telvidor.medprescricao.content.data.ConteudoLocalRepository;
import br.com.telvidor.medprescricao.metricas.analytics.AnalyticsService;
import br.com.telvidor.medprescricao.metricas.appsee.AppseeWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailContentActivity_MembersInjector implements MembersInjector<DetailContentActivity> {
  private final Provider<AppseeWrapper> appseeWrapperProvider;

  private final Provider<AnalyticsService> googleAnalyticsProvider;

  private final Provider<ConteudoLocalRepository> contentRepositoryProvider;

  private final Provider<CategoriaLocalRepository> categoryRepositoryProvider;

  private final Provider<ContentDetailViewModelFactory> viewModelFactoryProvider;

  /**
   * Keeps the providers exactly as given, with no null check; a null provider only surfaces later,
   * as a NullPointerException inside injectMembers.
   */
  public DetailContentActivity_MembersInjector(
      Provider<AppseeWrapper> appseeWrapperProvider,
      Provider<AnalyticsService> googleAnalyticsProvider,
      Provider<ConteudoLocalRepository> contentRepositoryProvider,
      Provider<CategoriaLocalRepository> categoryRepositoryProvider,
      Provider<ContentDetailViewModelFactory> viewModelFactoryProvider) {
    this.appseeWrapperProvider = appseeWrapperProvider;
    this.googleAnalyticsProvider = googleAnalyticsProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface, so callers depend only on
   * injectMembers and not on this class.
   */
  public static MembersInjector<DetailContentActivity> create(
      Provider<AppseeWrapper> appseeWrapperProvider,
      Provider<AnalyticsService> googleAnalyticsProvider,
      Provider<ConteudoLocalRepository> contentRepositoryProvider,
      Provider<CategoriaLocalRepository> categoryRepositoryProvider,
      Provider<ContentDetailViewModelFactory> viewModelFactoryProvider) {
    return new DetailContentActivity_MembersInjector(
        appseeWrapperProvider,
        googleAnalyticsProvider,
        contentRepositoryProvider,
        categoryRepositoryProvider,
        viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DetailContentActivity instance) {
    // Every call fetches values again through get(), so two activities get shared or separate
    // objects depending on each provider. The fields are written in a fixed order, from the appsee
    // wrapper first to the view model factory last, and a null instance fails at the first
    // assignment.
    injectAppseeWrapper(instance, appseeWrapperProvider.get());
    injectGoogleAnalytics(instance, googleAnalyticsProvider.get());
    injectContentRepository(instance, contentRepositoryProvider.get());
    injectCategoryRepository(instance, categoryRepositoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Each setter assigns the field directly, so the activity's fields must stay visible to this
   * package rather than private.
   */
  public static void injectAppseeWrapper(
      DetailContentActivity instance, AppseeWrapper appseeWrapper) {
    instance.appseeWrapper = appseeWrapper;
  }

  public static void injectGoogleAnalytics(
      DetailContentActivity instance, AnalyticsService googleAnalytics) {
    instance.googleAnalytics = googleAnalytics;
  }

  public static void injectContentRepository(
      DetailContentActivity instance, ConteudoLocalRepository contentRepository) {
    instance.contentRepository = contentRepository;
  }

  public static void injectCategoryRepository(
      DetailContentActivity instance, CategoriaLocalRepository categoryRepository) {
    instance.categoryRepository = categoryRepository;
  }

  public static void injectViewModelFactory(
      DetailContentActivity instance, ContentDetailViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
