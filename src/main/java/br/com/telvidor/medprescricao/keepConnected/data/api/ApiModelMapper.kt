/*
 * Converts between User and the keep-connected API. toPostBody builds the request from the user's
 * email and last login code plus the Firebase instance id. fromResponse rebuilds a User from the
 * login response, reformatting the birth date and looking up the state in the local Estado table.
 */
package br.com.telvidor.medprescricao.keepConnected.data.api

import br.com.telvidor.medprescricao.commom.data.entity.Estado
import br.com.telvidor.medprescricao.login.basic.data.api.UsuarioLoginResponse
import br.com.telvidor.medprescricao.user.data.User
import com.activeandroid.query.Select
import com.google.firebase.iid.FirebaseInstanceId
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class ApiModelMapper {

    val brazilianFormat: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")


    /**
     * A null user or a null field is sent as an empty string.
     */
    fun toPostBody(usuario: User?) =
            PostBody(
                    usuario?.email ?: "",
                    usuario?.lastLoginCode ?: "",
                    firebaseInstanceId = FirebaseInstanceId.getInstance().id
            )


    fun fromResponse(response: UsuarioLoginResponse): User {
        // The server birth date is parsed into a LocalDate and rewritten as dd/MM/yyyy, e.g.
        // 1990-05-17T12:00:00.000-0300 becomes 17/05/1990.
        val serverFormat = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

        val birthDate = LocalDate.parse(response.usuario.nascimento, serverFormat)

        val formattedBirthday = birthDate.toString(brazilianFormat)

        return User().apply {
            userId = response.usuario.id
            userTypeId = response.usuario.idTipoUsuario
            // The response code becomes lastLoginCode, which toPostBody sends on the next call.
            lastLoginCode = response.codigo
            firstName = response.usuario.nome
            lastName = response.usuario.sobrenome
            birthday = formattedBirthday
            email = response.usuario.email

            // Without an address, countryId and stateId keep the User's defaults; a null or empty
            // uf sets stateId to null.
            if (response.usuario.endereco != null) {
                countryId = response.usuario.endereco.idPais
                if (response.usuario.endereco.uf.isNullOrEmpty()) {
                    stateId = null
                } else {
                    // A uf code missing from the local Estado table leaves stateId null.
                    stateId = Select()
                            .from(Estado::class.java)
                            .where("codigo = ?", response.usuario.endereco.uf)
                            .executeSingle<Estado>()?.id
                }
            }
            formationDegree = response.usuario.grauFormacao
            operationAreaId = response.usuario.idAreaAtuacao
            universityId = response.usuario.idUniversidade
            professionalCounselNumber = response.usuario.numConselhoProfissional
            formationMedicalId = response.usuario.idFormacaoMedica
            specialtyId = response.usuario.idEspecialidade
            formationYear = response.usuario.graduacao
            cpf = response.usuario.cpf
        }
    }
}
