/*
 * Registers use case classes in a Koin module so that screens and other components can obtain them
 * through dependency injection. Every entry is a factory, so each request builds a fresh use case
 * and nothing is cached or shared between callers by this module. Each bare get() asks Koin for
 * one constructor argument and takes the wanted type from that parameter's position. The
 * repositories and services these use cases need must therefore be declared in other modules
 * loaded into the same Koin context. The lambdas run lazily, only when a use case is requested.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.subscription.domain.AtivarAssinatura
import br.com.telvidor.medprescricao.subscription.domain.ProcessInAppSubscriptionReceipt
import br.com.telvidor.medprescricao.v7.domain.usecase.CreateIUGUTokenUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.FindRatingByContentIdUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetAllRatingsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetFreeTastingUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetBankSlipPlanUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCOVID19ForumURLUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCarouselBenefitsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCompleteAddressUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCompleteLoggedUser
import br.com.telvidor.medprescricao.v7.domain.usecase.GetContentUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetContentsRecentlySearchedUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCountriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCovid19ParentCategoryStateUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetFormationYearsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetGroupedParentCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetLoggedUserUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetMedicinePriceUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetNewsFeedUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetOccupationAreaUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPaywallStyleUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPersonalizedCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPlansUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetPremiumIconTypeUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSearchTopFiveContentsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSpecialityRecommendedContentsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSpecialtiesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetStateOfPersonalizedCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetStatesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSubscriptionInfoUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetUniversitiesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.IsHomePadlockIconEnabledUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.IsNewSignupEnabled
import br.com.telvidor.medprescricao.v7.domain.usecase.IsNewsFeedEnabledUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.IsReceiveNotificationAcceptedUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.IsSuspendedSubscriptionBannerEnabledUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.IsToShowStorePriceChangeFlowUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.PostContentRatingUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.RegisterUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.RemoveFreeTastingUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ResendEmailConfirmationUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SaveRatingUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SetAcceptReceiveNotificationUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SetStateOfPersonalizedCategoriesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ShouldUpdateSubscriptionUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SubscribeIUGUBankSlipUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.SubscribeIUGUUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.UpdateIUGUCreditCardUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.UpdatePriceChangeFlowLastShowDateUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateCRMUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateExistingCPFUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateExistingEmailUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateIUGUCouponUseCase

import org.koin.dsl.module.module

/**
 * The module value is only a declaration. None of these lambdas runs until the module is loaded
 * into Koin and a use case is requested, so the order of entries has no effect on how dependencies
 * resolve.
 */
val useCaseModule = module {
    // A single get() means the constructor takes one argument, which Koin resolves by the
    // parameter's declared type. If no definition of that type is loaded, the lookup throws when
    // this use case is requested, not when the application starts.
    factory { GetMedicinePriceUseCase(get()) }
    factory { GetPlansUseCase(get()) }
    factory { CreateIUGUTokenUseCase(get()) }
    factory { ValidateIUGUCouponUseCase(get()) }
    factory { SubscribeIUGUUseCase(get()) }
    // With two get() calls, each one is resolved independently by the type of its own parameter.
    // If both parameters had the same type, both would receive whatever that one definition
    // yields.
    factory { GetCarouselBenefitsUseCase(get(), get()) }
    factory { IsHomePadlockIconEnabledUseCase(get()) }
    factory { GetPremiumIconTypeUseCase(get()) }
    factory { GetLoggedUserUseCase(get()) }
    factory { GetGroupedParentCategoriesUseCase(get()) }
    factory { GetPersonalizedCategoriesUseCase(get()) }
    factory { GetNewsFeedUseCase(get()) }
    factory { SetStateOfPersonalizedCategoriesUseCase(get()) }
    factory { GetStateOfPersonalizedCategoriesUseCase(get()) }
    factory { GetSearchTopFiveContentsUseCase(get()) }
    factory { GetContentsRecentlySearchedUseCase(get()) }
    factory { IsNewsFeedEnabledUseCase(get()) }
    factory { GetSubscriptionInfoUseCase(get()) }
    factory { UpdateIUGUCreditCardUseCase(get()) }
    factory { GetContentUseCase(get()) }
    // There are three dependencies here. Adding or removing a constructor parameter means changing
    // the number of get() calls in this lambda, otherwise it no longer compiles.
    factory { GetCompleteLoggedUser(get(), get(), get()) }
    factory { GetPaywallStyleUseCase(get()) }
    factory { IsToShowStorePriceChangeFlowUseCase(get(), get()) }
    factory { UpdatePriceChangeFlowLastShowDateUseCase(get()) }
    factory { SaveRatingUseCase(get()) }
    factory { PostContentRatingUseCase(get()) }
    factory { FindRatingByContentIdUseCase(get()) }
    factory { GetAllRatingsUseCase(get()) }
    factory { GetBankSlipPlanUseCase(get()) }
    factory { GetCompleteAddressUseCase(get()) }
    factory { SubscribeIUGUBankSlipUseCase(get()) }
    factory { GetCovid19ParentCategoryStateUseCase(get()) }
    factory { ShouldUpdateSubscriptionUseCase(get()) }
    factory { GetCOVID19ForumURLUseCase(get()) }
    factory { IsSuspendedSubscriptionBannerEnabledUseCase(get()) }
    factory { GetOccupationAreaUseCase(get()) }
    factory { ResendEmailConfirmationUseCase(get()) }
    factory { GetStatesUseCase(get()) }
    factory { GetSpecialtiesUseCase(get()) }
    factory { GetCountriesUseCase(get()) }
    factory { GetUniversitiesUseCase(get()) }
    // Built with no arguments, so this use case needs no other definition to be present in the
    // graph and can never fail resolution for a missing dependency.
    factory { GetFormationYearsUseCase() }
    factory { RegisterUseCase(get()) }
    factory { ValidateExistingCPFUseCase(get()) }
    factory { ValidateCRMUseCase(get()) }
    factory { ValidateExistingEmailUseCase(get()) }
    factory { SetAcceptReceiveNotificationUseCase(get()) }
    factory { IsReceiveNotificationAcceptedUseCase(get()) }
    factory { IsNewSignupEnabled(get()) }
    factory { GetSpecialityRecommendedContentsUseCase(get()) }
    factory { GetFreeTastingUseCase(get()) }
    // Two separately resolved dependencies. Because this is a factory, the instances passed in are
    // whatever their own definitions provide, either fresh or shared.
    factory { RemoveFreeTastingUseCase(get(), get()) }
    // This class lives in a package outside the v7 use cases but is still registered here, so any
    // consumer needs this module loaded to resolve it.
    factory { AtivarAssinatura(get(), get()) }
    // Because this is a factory rather than a single, any state this object keeps is lost between
    // injections. Turning it into a shared instance would make that state visible to every
    // consumer that injects it.
    factory { ProcessInAppSubscriptionReceipt(get(), get(), get()) }
}
