/*
 * Holds a user's profile, credentials, academic and location references, subscription flags and
 * login details as one mutable value object. Every property has a default, so an instance can be
 * built with no arguments and then filled in field by field. As a data class, its equals,
 * hashCode, toString and copy cover all listed properties.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import br.com.telvidor.medprescricao.commom.data.entity.AreaAtuacao
import br.com.telvidor.medprescricao.commom.data.entity.Especialidade
import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.commom.data.entity.Universidade

/**
 * Defaults are mixed: most nullable strings start empty rather than null, but formationYear and
 * phoneNumber start null. Status starts as UserStatus.FREE and profileId as 1, so an unset field
 * is not always null.
 */
data class UserModel(
        var userId: Int = 0,
        var firstName: String? = "",
        var password: String? = "",
        var lastName: String? = "",
        var email: String? = "",
        var birthday: String? = "",
        var occupationAreaId: Int? = null,
        var occupationArea: AreaAtuacao? = null,
        var university: Universidade? = null,
        var formationDegree: FormationDegree? = null,
        var medicalFormation: MedicalFormation? = null,
        var state: Estado? = null,
        var countryId: Int? = null,
        var specialty: Especialidade? = null,
        var status: UserStatus = UserStatus.FREE,
        var facebookId: String? = "",
        var professionalCounselNumber: String? = "",
        var formationYear: String? = null,
        var profileId: Int = 1,
        var registrationDate: String = "",
        var lastLoginCode: String = "",
        var crmVerified: Boolean = false,
        var cpf: String? = "",
        var nationalityId: Int? = 33,
        var subscriptionId: Int? = null,
        var mapped: Boolean = false,
        var isFreeTasting: Boolean = false,
        var freeTastingExpirationDate: String = "",
        var phoneNumber: String? = null
)
