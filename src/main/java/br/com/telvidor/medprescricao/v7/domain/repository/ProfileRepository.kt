package br.com.telvidor.medprescricao.v7.domain.repository

import br.com.telvidor.medprescricao.commom.data.entity.AreaAtuacao
import br.com.telvidor.medprescricao.commom.data.entity.Especialidade
import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.commom.data.entity.Pais
import br.com.telvidor.medprescricao.commom.data.entity.Universidade
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.CRMValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.EmailValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel

interface ProfileRepository {

    fun getAllOccupationAreas(): List<AreaAtuacao>

    fun getStates(): List<Estado>

    fun getUniversities(): List<Universidade>

    fun getCountries(): List<Pais>

    fun getSpecialties(): List<Especialidade>

    fun isNewSignupEnabled(): Boolean

    /**
     * Null when no row has the id.
     */
    fun getState(id: Int): Estado?
    fun getUniversity(id: Int): Universidade?
    fun getCountry(id: Int): Pais?
    fun getSpecialty(id: Int): Especialidade?
    fun getOccupationArea(id: Int): AreaAtuacao?

    /**
     * Success carries an Int, failure a String.
     */
    suspend fun register(userModel: UserModel): ResultWrapper<Int, String>

    /**
     * Outcome comes back as a CRMValidationStatus, not a ResultWrapper.
     */
    suspend fun validateCRM(crm: String, stateCode: String): CRMValidationStatus

    suspend fun validateExistingEmail(email: String): EmailValidationStatus
    suspend fun validateExistingCPF(cpf: String): ResultWrapper<String, String>

    /**
     * Like validateCRM but also takes userId, for an account that already exists.
     */
    suspend fun validateCRMForExistingUser(crm: String, stateCode: String, userId: Int): CRMValidationStatus

    fun isReceiveNotificationAccepted(): Boolean
    fun setAcceptReceiveNotification(accept: Boolean)
}
