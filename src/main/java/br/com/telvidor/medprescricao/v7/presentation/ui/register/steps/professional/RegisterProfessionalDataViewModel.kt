/*
 * Drives the professional-data step of registration. loadAllData fills the formation-year,
 * occupation-area, specialty and university lists and reports progress through loadDataViewState.
 * validateCRM checks the counsel number held in user against the user's state and reports the
 * outcome through crmValidationViewState, also updating user.crmVerified. Both methods run in
 * viewModelScope and post view states from that scope, while the area, specialty, university and
 * CRM calls run on dispatcherIO. The screen must fill user's counsel number and state before
 * calling validateCRM.
 */
package br.com.telvidor.medprescricao.v7.presentation.ui.register.steps.professional

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.telvidor.medprescricao.commom.data.SingleLiveEvent
import br.com.telvidor.medprescricao.commom.data.entity.AreaAtuacao
import br.com.telvidor.medprescricao.commom.data.entity.Especialidade
import br.com.telvidor.medprescricao.commom.data.entity.Universidade
import br.com.telvidor.medprescricao.v7.domain.entity.CRMValidationStatus
import br.com.telvidor.medprescricao.v7.domain.entity.FormationDegree
import br.com.telvidor.medprescricao.v7.domain.entity.MedicalFormation
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.usecase.GetFormationYearsUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetOccupationAreaUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetSpecialtiesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.GetUniversitiesUseCase
import br.com.telvidor.medprescricao.v7.domain.usecase.ValidateCRMUseCase
import br.com.telvidor.medprescricao.v7.presentation.extensions.logTimber
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState.Loading
import br.com.telvidor.medprescricao.v7.presentation.ui.base.ViewState.Success
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterProfessionalDataViewModel(
    private val dispatcherIO: CoroutineDispatcher,
    private val getOccupationAreaUseCase: GetOccupationAreaUseCase,
    private val getSpecialtiesUseCase: GetSpecialtiesUseCase,
    private val getUniversitiesUseCase: GetUniversitiesUseCase,
    private val getFormationYearsUseCase: GetFormationYearsUseCase,
    private val validateCRMUseCase: ValidateCRMUseCase
) : ViewModel() {

    /**
     * Each list stays null until its own call inside loadAllData returns, so readers should wait
     * for Success on loadDataViewState.
     */
    var occupationAreas: List<AreaAtuacao>? = null
        private set
    var specialties: List<Especialidade>? = null
        private set
    var universities: List<Universidade>? = null
        private set
    var formationYears: List<String>? = null
        private set
    /**
     * Shared form state that validateCRM reads (counsel number, state, userId) and writes
     * (crmVerified).
     */
    var user: UserModel = UserModel()
    private val _loadDataViewState: MutableLiveData<ViewState<Unit, Unit>> = MutableLiveData()
    val loadDataViewState: LiveData<ViewState<Unit, Unit>>
        get() = _loadDataViewState

    /**
     * Posted as a one-shot event; a call that stops early posts Success(ERROR) rather than an
     * error state.
     */
    val crmValidationViewState: SingleLiveEvent<ViewState<CRMValidationStatus, Unit>> =
        SingleLiveEvent()

    val medicalFormations: List<MedicalFormation> = listOf(
        MedicalFormation.GENERALIST,
        MedicalFormation.RESIDENT,
        MedicalFormation.SPECIALIST
    )

    fun loadAllData(userBirthday: String, formationDegree: FormationDegree) {
        viewModelScope.launch {
            _loadDataViewState.value = Loading()
            // The current calendar year from the device clock is passed as the upper bound for the
            // formation years.
            val lastYearInt = Calendar.getInstance()[Calendar.YEAR]
            formationYears =
                getFormationYearsUseCase.run(userBirthday, lastYearInt, formationDegree)

            // Occupation areas, specialties and universities are loaded in parallel
            withContext(dispatcherIO) {
                // Each async writes its own field, so the three calls do not share state; awaitAll
                // waits for all of them. If any call throws, the exception leaves withContext and
                // Success is never posted, leaving Loading as the last state.
                val asyncList = arrayOf(
                    async { occupationAreas = getOccupationAreaUseCase.run(null) },
                    async { specialties = getSpecialtiesUseCase.run(null) },
                    async { universities = getUniversitiesUseCase.run(null) }
                )
                awaitAll(*asyncList)
            }

            // Posted after withContext returns, back in the launch context, so every list assigned
            // above is already set.
            _loadDataViewState.value = Success(Unit)
        }
    }

    fun validateCRM(isEdition: Boolean) {
        val crm = user.professionalCounselNumber

        // A missing number is reported at once as ERROR, without a Loading state first.
        if (crm == null) {
            crmValidationViewState.value = Success(CRMValidationStatus.ERROR)
            return
        }

        viewModelScope.launch {
            crmValidationViewState.value = Loading()
            // The state code is required for validation; without it the error is logged and ERROR
            // is reported.
            if (user.state == null) {
                logTimber("RegisterProfessionalDataViewModel")
                    .e(Throwable("user state is null when validating crm"))
                crmValidationViewState.value = Success(CRMValidationStatus.ERROR)
                return@launch
            }

            val result = withContext(dispatcherIO) {
                val validationParams = ValidateCRMUseCase.Params(
                    crm = crm,
                    stateCode = user.state!!.code,
                    userId = if (isEdition) user.userId else null
                )
                validateCRMUseCase.run(validationParams)
            }

            // Only VALID and ERROR change crmVerified; any other status keeps the previous value
            // and is still posted below.
            if (result == CRMValidationStatus.VALID) {
                user.crmVerified = true
            } else if (result == CRMValidationStatus.ERROR) {
                user.crmVerified = false
            }

            crmValidationViewState.value = Success(result)
        }
    }
}
