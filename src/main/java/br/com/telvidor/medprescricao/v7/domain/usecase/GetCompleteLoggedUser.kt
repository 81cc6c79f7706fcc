/*
 * Builds a complete UserModel for the logged-in user, starting from the raw User held by the
 * authentication repository. Stored ids are turned into full entities through the profile
 * repository, and which ones are loaded depends on the formation degree and on whether the
 * occupation area is medicine. The user's status is derived from the subscription repository's
 * free-tasting record and the paying flag. The phone number is masked before everything is copied
 * into the model. When no logged user is returned, the result carries a USER_NOT_LOGGED error
 * instead.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.commom.data.entity.AreaAtuacao
import br.com.telvidor.medprescricao.commom.data.entity.Especialidade
import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.commom.data.entity.Universidade
import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorData
import br.com.telvidor.medprescricao.v7.domain.base.BaseErrorStatus
import br.com.telvidor.medprescricao.v7.domain.base.NoParamsBaseUseCase
import br.com.telvidor.medprescricao.v7.domain.base.ResultWrapper
import br.com.telvidor.medprescricao.v7.domain.entity.FormationDegree
import br.com.telvidor.medprescricao.v7.domain.entity.MedicalFormation
import br.com.telvidor.medprescricao.v7.domain.entity.OccupationArea
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.entity.UserStatus
import br.com.telvidor.medprescricao.v7.domain.repository.AuthenticationRepository
import br.com.telvidor.medprescricao.v7.domain.repository.ProfileRepository
import br.com.telvidor.medprescricao.v7.domain.repository.SubscriptionRepository

import com.github.rtoshiro.util.format.SimpleMaskFormatter

/**
 *  This use case provides access to a complete logged user information. Additionally, it requests logged user
 *  information through the AuthenticationRepository interface and then, it populates the user data with the
 *  additional information provided by the ProfileRepository interface when there are any ids in the user
 *  information provided by the AuthenticationRepository interface.
 */
class GetCompleteLoggedUser(
  private val authenticationRepository: AuthenticationRepository,
  private val profileRepository: ProfileRepository,
  private val subscriptionRepository: SubscriptionRepository
) :
  NoParamsBaseUseCase<ResultWrapper<UserModel, BaseErrorData<BaseErrorStatus>>>() {
  override suspend fun run(): ResultWrapper<UserModel, BaseErrorData<BaseErrorStatus>> {
    // A null success covers both "no user" and any repository error, and both lead to the
    // USER_NOT_LOGGED branch, so the original error is not passed on.
    val loggedUser: User? = authenticationRepository.getLoggedUser().success
    return if (loggedUser != null) {
      // Only a present phone number is formatted; a null one stays null in the model.
      val cellPhoneNumber: String? = loggedUser.phoneNumber?.let {
        formatCellNumber(it)
      }
      val state: Estado? = loggedUser.stateId?.let {
        profileRepository.getState(it)
      }
      // A null degree becomes UNKNOWN, which later skips all the degree-specific lookups.
      val formationDegree: FormationDegree = loggedUser.formationDegree?.let {
        FormationDegree.fromValue(it)
      } ?: FormationDegree.UNKNOWN
      var occupationArea: AreaAtuacao? = null
      var university: Universidade? = null
      var medicineFormation: MedicalFormation? = null
      var specialty: Especialidade? = null
      // Students get an occupation area, plus a university when it is medicine. Professionals get
      // an occupation area, plus a medical formation and a specialty when it is medicine. UNKNOWN
      // leaves all four null.
      when (formationDegree) {
        FormationDegree.STUDENT -> {
          occupationArea = loggedUser.operationAreaId?.let {
            profileRepository.getOccupationArea(it)
          }
          // A universityId is ignored unless the student's area is medicine.
          if (loggedUser.operationAreaId == OccupationArea.MEDICINE.id) {
            university = loggedUser.universityId?.let {
              profileRepository.getUniversity(it)
            }
          }
        }
        FormationDegree.PROFESSIONAL -> {
          occupationArea = loggedUser.operationAreaId?.let {
            profileRepository.getOccupationArea(it)
          }
          if (loggedUser.operationAreaId == OccupationArea.MEDICINE.id) {
            // Within medicine this is never null: a missing id, or one fromId cannot map, becomes
            // UNKNOWN. Outside medicine it stays null.
            medicineFormation = loggedUser.formationMedicalId?.let { id ->
              MedicalFormation.fromId(id) ?: MedicalFormation.UNKNOWN
            } ?: MedicalFormation.UNKNOWN
            specialty = loggedUser.specialtyId?.let {
              profileRepository.getSpecialty(it)
            }
          }
        }
        FormationDegree.UNKNOWN -> {
          /* no-op */
        }
      }
      // The branch order sets precedence. Any free-tasting record outranks isPayingUser, so a
      // paying user who also has that record is reported as FREE_TASTING.
      val userStatus = if (subscriptionRepository.getFreeTasting().success != null) {
        UserStatus.FREE_TASTING
      } else if (loggedUser.isPayingUser) {
        UserStatus.PREMIUM
      } else {
        UserStatus.FREE
      }
      // The arguments are positional and must follow UserModel's constructor order, because
      // swapping two fields of the same type would still compile.
      val userModel = UserModel(
        loggedUser.userId,
        loggedUser.firstName,
        loggedUser.password,
        loggedUser.lastName,
        loggedUser.email,
        loggedUser.birthday,
        loggedUser.operationAreaId,
        occupationArea,
        university,
        formationDegree,
        medicineFormation,
        state,
        loggedUser.countryId,
        specialty,
        userStatus,
        loggedUser.facebookId,
        loggedUser.professionalCounselNumber,
        loggedUser.formationYear,
        loggedUser.userProfileId,
        loggedUser.registrationDate,
        loggedUser.lastLoginCode,
        loggedUser.crmVerified,
        loggedUser.cpf,
        loggedUser.nationalityId,
        loggedUser.subscriptionId,
        loggedUser.mapped,
        loggedUser.isFreeTasting,
        loggedUser.freeTastingExpirationDate,
        cellPhoneNumber
      )
      ResultWrapper(success = userModel)
    } else {
      ResultWrapper(error = BaseErrorData(BaseErrorStatus.USER_NOT_LOGGED))
    }
  }

  /**
   * Each N in the mask is filled from the input in order, so "11987654321" becomes "(11)
   * 98765-4321".
   */
  private fun formatCellNumber(cellNumber: String): String {
    val cellNumberMask = SimpleMaskFormatter("(NN) NNNNN-NNNN")
    return cellNumberMask.format(cellNumber)
  }
}
