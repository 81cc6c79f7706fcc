/*
 * Builds the JSON body for a user registration request, mapping English property names to the
 * serialized Portuguese keys. fromUserModel flattens a UserModel into the constructor arguments
 * and reads ids out of nested objects. Four body properties add fixed or computed fields to every
 * payload. Because they sit outside the primary constructor, they are left out of the data class's
 * equals, hashCode, toString and copy.
 */
package br.com.telvidor.medprescricao.v7.data.profile.request

import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toDateTimeString
import br.com.telvidor.medprescricao.commom.data.toSupportedDateFormat
import br.com.telvidor.medprescricao.v7.domain.entity.UserModel
import br.com.telvidor.medprescricao.v7.domain.entity.UserStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class RegisterPayloadModel(

        @SerializedName("nome")
        @Expose
        val firstName: String?,

        @SerializedName("sobrenome")
        @Expose
        val lastName: String?,

        @SerializedName("email")
        @Expose
        val email: String?,

        @SerializedName("senha")
        @Expose
        val password: String?,

        @SerializedName("nascimento")
        @Expose
        val birthday: String,

        @SerializedName("graduacao")
        @Expose
        val formationYear: String?,

        @SerializedName("id_universidade")
        @Expose
        val universityId: Int?,

        @SerializedName("id_especialidade")
        @Expose
        val specialtyId: Int?,

        @SerializedName("grau_formacao")
        @Expose
        val formationDegree: String?,

        @SerializedName("num_conselho_profis")
        @Expose
        val professionalCounselNumber: String?,

        @SerializedName("id_formacao_medica")
        @Expose
        val medicalFormationId: Int?,

        @SerializedName("id_area_atuacao")
        @Expose
        val occupationArea: Int?,

        @SerializedName("uf")
        @Expose
        val stateCode: String?,

        @SerializedName("id_pais")
        @Expose
        val countryId: Int?,

        @SerializedName("crm_verificado")
        @Expose
        val crmVerified: Boolean?,

        @SerializedName("cpf")
        @Expose
        val cpf: String?,

        @SerializedName("id_pais_nacionalidade")
        @Expose
        val nationalityId: Int?,

        @SerializedName("id_facebook")
        @Expose
        val facebookId: String? = "false",

        @SerializedName("telefone")
        @Expose
        val phoneNumber: String?
) {
    // These body properties are sent the same way whatever the source UserModel holds.
    @SerializedName("app_codigo")
    @Expose
    val appCode = "WHITEBOOK"

    // Every new registration carries the id of UserStatus.FREE as its user type.
    @SerializedName("id_tipo_usuario")
    @Expose
    val userTypeId = UserStatus.FREE.id

    // This value is set once when the object is built, not when it is serialized. copy() builds a
    // new instance, so it takes a fresh current date.
    @SerializedName("data_cadastro")
    @Expose
    val registerDate = Calendar.getInstance().time.toSupportedDateFormat(SupportedDateFormat.US)

    @SerializedName("plataforma")
    @Expose
    val platform = "ANDROID"

    companion object {
        /**
         * Nullable nested objects such as university, specialty and state turn into null ids
         * through safe calls. birthday is required, and a null birthday throws a
         * NullPointerException here. The "false" default for facebookId never applies here,
         * because this call always passes the model's value, even when that value is null.
         */
        fun fromUserModel(userModel: UserModel): RegisterPayloadModel = userModel.run {
            // The arguments are positional and must follow the constructor's order. birthday goes
            // through toDateTimeString with SupportedDateFormat.BR and then
            // SupportedDateFormat.US.
            RegisterPayloadModel(
                    firstName,
                    lastName,
                    email,
                    password,
                    birthday!!.toDateTimeString(SupportedDateFormat.BR, SupportedDateFormat.US),
                    formationYear,
                    university?.universityId,
                    specialty?.id_2,
                    formationDegree?.value,
                    professionalCounselNumber,
                    medicalFormation?.id,
                    occupationAreaId,
                    state?.code,
                    countryId,
                    crmVerified,
                    cpf,
                    nationalityId,
                    facebookId,
                    phoneNumber)
        }
    }
}
