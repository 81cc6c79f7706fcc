/*
 * Converts between the app's User and the login API's models. toLoginPost builds the outgoing body
 * and uses the Firebase instance id as device id. fromLoginResponse copies the server's usuario
 * fields onto a new User, reformats the birth date and resolves the state code against the local
 * Estado table.
 */
package br.com.telvidor.medprescricao.login.basic.data.api

import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.user.data.User
import com.activeandroid.query.Select
import com.google.firebase.iid.FirebaseInstanceId
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class ApiModelMapper {

    /**
     * Output format for birthdays, for example 17/05/1990.
     */
    val brazilianFormat: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")

    fun toLoginPost(user: User): PostLogin {
        return PostLogin(user.email, user.password, idFacebook = user.facebookId,
                    deviceId = FirebaseInstanceId.getInstance().id)
    }

    fun fromLoginResponse(loginResponse: UsuarioLoginResponse): User {
        // Parses the full ISO timestamp but keeps only the date, so "1990-05-17T00:00:00.000-0300"
        // becomes "17/05/1990"; the time and offset are dropped.
        val date = LocalDate.parse(loginResponse.usuario.nascimento, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
                        .toString(brazilianFormat)

        return User().apply {
            userId = loginResponse.usuario.id
            userTypeId = loginResponse.usuario.idTipoUsuario
            lastLoginCode = loginResponse.codigo
            firstName = loginResponse.usuario.nome
            lastName = loginResponse.usuario.sobrenome
            birthday = date
            email = loginResponse.usuario.email
            cpf = loginResponse.usuario.cpf
            // Without an address, countryId and stateId keep whatever a new User holds.
            if (loginResponse.usuario.endereco != null) {
                countryId = loginResponse.usuario.endereco.idPais
                // A null uf clears stateId. Otherwise the uf code is matched against Estado.codigo
                // in the local database, and a code with no match also leaves stateId null.
                if (loginResponse.usuario.endereco.uf == null) stateId = null
                else stateId = Select().from(Estado::class.java).where("codigo = ?", loginResponse.usuario.endereco.uf).executeSingle<Estado>()?.id
            }
            formationDegree = loginResponse.usuario.grauFormacao
            operationAreaId = loginResponse.usuario.idAreaAtuacao
            registrationDate = loginResponse.usuario.registrationDate
            universityId = loginResponse.usuario.idUniversidade
            userProfileId = loginResponse.usuario.userProfileUid
            professionalCounselNumber = loginResponse.usuario.numConselhoProfissional
            formationMedicalId = loginResponse.usuario.idFormacaoMedica
            specialtyId = loginResponse.usuario.idEspecialidade
            formationYear = loginResponse.usuario.graduacao
            nationalityId = loginResponse.usuario.idNacionalidade
        }
    }
}
