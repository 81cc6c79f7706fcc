/*
 * Assembles a GetCompleteLoggedUser from three repositories (authentication, profile and
 * subscription), each looked up separately in the Koin instance registry of the stored module
 * definition. The lookups run in that fixed order within one invoke call, and the results are
 * passed positionally to the constructor in the same order.
 */
package br.com.telvidor.medprescricao.v7.domain.di

import br.com.telvidor.medprescricao.v7.domain.repository.AuthenticationRepository
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository
import br.com.telvidor.medprescricao.v7.domain.usecase.GetCompleteLoggedUser
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class GetCompleteLoggedUserFactory(private val module: ModuleDefinition) :
    Lambda<GetCompleteLoggedUser>(1), Function1<ParameterList, GetCompleteLoggedUser> {
    override fun invoke(it: ParameterList): GetCompleteLoggedUser {
        // Each of the three requests names a different class, so all three must be resolvable from
        // the registry; if any lookup or its cast throws, the later lookups are not reached and no
        // use case is returned.
        val authenticationRepository: AuthenticationRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    AuthenticationRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as AuthenticationRepository
        val profileRepository: ProfileRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    ProfileRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as ProfileRepository
        val subscriptionRepository: SubscriptionRepository =
            module.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    SubscriptionRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as SubscriptionRepository
        return GetCompleteLoggedUser(
            authenticationRepository,
            profileRepository,
            subscriptionRepository
        )
    }
}
