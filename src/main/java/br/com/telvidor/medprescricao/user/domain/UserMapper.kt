package br.com.telvidor.medprescricao.user.domain

import br.com.telvidor.medprescricao.user.data.User
import br.com.telvidor.snowplow.client.wrapper.entity.UserEntity

/**
 * Maps the logged user to the entity that the Snowplow events carry.
 */
object UserMapper {
    fun mapToUserEntity(user: User) = UserEntity(user.userId)
}
