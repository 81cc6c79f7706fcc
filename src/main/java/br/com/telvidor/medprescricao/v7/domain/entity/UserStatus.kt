package br.com.telvidor.medprescricao.v7.domain.entity

/**
 * The user's access level; id is the user type id the servers use (1 paying, 2 free).
 */
enum class UserStatus(val id: Int) {
    PREMIUM(1),
    FREE(2),
    FREE_TASTING(3)
}
