/*
 * Implements ProfileRepository by passing reference-data lookups, the notification preference and
 * the signup flag straight to the local source. It turns remote results into domain values. Remote
 * calls return wrappers that carry a success body, an error with an error body, and a statusType.
 * Registration maps these to a user id or an error message. The CPF check returns a wrapper
 * holding a message. The email and CRM checks map the success body and status onto status enums,
 * always checking the success body before the status.
 */
package br.com.telvidor.medprescricao.v7.data.profile

import br.com.telvidor.medprescricao.commom.data.entity.AreaAtuacao
import br.com.telvidor.medprescricao.commom.data.entity.Pais
import br.com.telvidor.medprescricao.network.data.ApiResponse
import br.com.telvidor.medprescricao.v7.data.profile.request.CRMValidationPayloadModel
import br.com.telvidor.medprescricao.v7.data.profile.request.RegisterPayloadModel
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.CompleteResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.base.StatusType
import br.com.telvidor.medprescricao.v7.domain.entity.CRMValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.EmailValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository

class ProfileRepositoryImpl(private val localDataSource: ProfileLocalDataSource, private val remoteDataSource: ProfileRemoteDataSource): ProfileRepository {
    override fun getStates() = localDataSource.getStates()

    override fun getState(id: Int) = localDataSource.getState(id)

    override fun getUniversities() = localDataSource.getUniversities()

    override fun getUniversity(id: Int) = localDataSource.getUniversity(id)

    override fun getSpecialties() = localDataSource.getSpecialties()

    override fun getSpecialty(id: Int) = localDataSource.getSpecialty(id)

    /**
     * Declares List rather than the MutableList the local source returns, so callers of this
     * override cannot add to the list.
     */
    override fun getAllOccupationAreas(): List<AreaAtuacao> = localDataSource.getAllOccupationAreas()

    override fun getOccupationArea(id: Int): AreaAtuacao? {
        return localDataSource.getOccupationArea(id)
    }

    override fun getCountries(): MutableList<Pais> = localDataSource.getCountries()

    override fun getCountry(id: Int): Pais? = localDataSource.getCountry(id)

    /**
     * Builds the payload from the user model. On success it yields the returned userId. On failure
     * it yields the error body's message, which may be null.
     */
    override suspend fun register(userModel: UserModel): ResultWrapper<Int, String?> {
        val payload = RegisterPayloadModel.fromUserModel(userModel)

        return remoteDataSource.register(payload).transform({
            // A success response with no userId becomes -1, so callers must treat -1 as having no
            // id.
            return@transform it.userId ?: -1
        }, { error ->
            error?.errorBody?.message })
    }

    override suspend fun validateExistingCPF(cpf: String): ResultWrapper<String, String> {

        val response = remoteDataSource.validateExistingCPF(cpf)

        // NOT_FOUND means the CPF is not registered yet
        return when (response.statusType) {
            StatusType.NOT_FOUND -> {
                ResultWrapper(response.error?.errorBody?.message)
            }
            else -> {
                // If the lookup found the CPF, the server's success message is put into error, so
                // an existing CPF reaches the caller as a rejection. Otherwise the error body's
                // message, possibly null, is used.
                val success = response.success
                ResultWrapper(
                    error = if (success != null) success.message else response.error?.errorBody?.message
                )
            }
        }
    }

    override suspend fun validateCRM(crm: String, stateCode: String): CRMValidationStatus {
        val payload = CRMValidationPayloadModel(crm, stateCode)
        return handleCRMValidationResult(remoteDataSource.validateCRM(payload))
    }

    /**
     * Uses the same payload and result mapping as validateCRM. Only the endpoint differs, because
     * it takes the user id.
     */
    override suspend fun validateCRMForExistingUser(crm: String, stateCode: String, userId: Int): CRMValidationStatus {
        val payload = CRMValidationPayloadModel(crm, stateCode)
        return handleCRMValidationResult(remoteDataSource.validateCRMForExistingUser(userId, payload))
    }

    override suspend fun validateExistingEmail(email: String): EmailValidationStatus {
        val response = remoteDataSource.validateExistingEmail(email)

        // A success body means the address is already registered. This check comes before the
        // status check, so a success always wins.
        if (response.success != null)
            return EmailValidationStatus.ALREADY_IN_USE

        return when (response.statusType) {
            // Only NOT_FOUND counts as a free address; any other failed status maps to ERROR.
            StatusType.NOT_FOUND -> EmailValidationStatus.VALID
            else -> EmailValidationStatus.ERROR
        }
    }

    override fun setAcceptReceiveNotification(accept: Boolean) { localDataSource.setAcceptReceiveNotification(accept) }

    override fun isReceiveNotificationAccepted(): Boolean { return localDataSource.isReceiveNotificationAccepted() }

    override fun isNewSignupEnabled(): Boolean { return localDataSource.isNewSignupEnabled() }

    /**
     * Shared by both CRM calls. A success body gives VALID, NOT_FOUND gives INVALID and CONFLICT
     * gives ALREADY_IN_USE. For example, a response with no success body and status CONFLICT
     * yields ALREADY_IN_USE, and any other status yields ERROR.
     */
    private fun handleCRMValidationResult(response: CompleteResultWrapper<ApiResponse, BaseErrorData<ApiResponse>>): CRMValidationStatus {
        if (response.success != null)
            return CRMValidationStatus.VALID

        return when (response.statusType) {
            StatusType.NOT_FOUND -> CRMValidationStatus.INVALID
            StatusType.CONFLICT -> CRMValidationStatus.ALREADY_IN_USE
            else -> CRMValidationStatus.ERROR
        }
    }
}
