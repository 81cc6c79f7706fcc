/*
 * Describes the JSON body of a login reply for Gson: a top-level code string and a nested user
 * record that may carry an address. Each serialized name binds a property to its snake_case key,
 * so a property can be renamed freely, but changing a key string breaks the mapping.
 */
package br.com.telvidor.medprescricao.login.basic.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UsuarioLoginResponse(
    @Expose
    @SerializedName("codigo")
    val codigo: String,
    @Expose
    @SerializedName("usuario")
    val usuario: Usuario
) {
    /**
     * Nullable types mark keys the server may omit. Gson sets fields by reflection and bypasses
     * Kotlin's constructor checks, so a missing key still leaves a non-null property null.
     */
    data class Usuario(
        @Expose
        @SerializedName("id")
        val id: Int,
        @Expose
        @SerializedName("nome")
        val nome: String,
        @Expose
        @SerializedName("sobrenome")
        val sobrenome: String?,
        @Expose
        @SerializedName("nascimento")
        val nascimento: String,
        @Expose
        @SerializedName("email")
        val email: String,
        @Expose
        @SerializedName("grau_formacao")
        val grauFormacao: String?,
        @Expose
        @SerializedName("id_area_atuacao")
        val idAreaAtuacao: Int?,
        @Expose
        @SerializedName("id_universidade")
        val idUniversidade: Int?,
        @Expose
        @SerializedName("id_formacao_medica")
        val idFormacaoMedica: Int?,
        @Expose
        @SerializedName("id_especialidade")
        val idEspecialidade: Int?,
        @Expose
        @SerializedName("num_conselho_profis")
        val numConselhoProfissional: String?,
        @Expose
        @SerializedName("id_facebook")
        val idFacebook: Boolean,
        @Expose
        @SerializedName("graduacao")
        val graduacao: String,
        @Expose
        @SerializedName("id_tipo_usuario")
        val idTipoUsuario: Int,
        @Expose
        @SerializedName("id_perfil_usuario")
        val userProfileUid: Int,
        @Expose
        @SerializedName("data_cadastro")
        val registrationDate: String,
        @Expose
        @SerializedName("cpf")
        val cpf: String,
        @Expose
        @SerializedName("id_pais_nacionalidade")
        var idNacionalidade: Int?,
        @Expose
        @SerializedName("endereco")
        val endereco: Endereco?
    ) {
        // Both fields are var and nullable, so an address can arrive partly filled and be edited
        // after parsing.
        data class Endereco(
            @Expose
            @SerializedName("id_pais")
            var idPais: Int?,
            @Expose
            @SerializedName("uf")
            var uf: String?
        )
    }
}
