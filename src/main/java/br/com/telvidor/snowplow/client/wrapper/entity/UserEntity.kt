/*
 * Builds the user entity, sent under the user key, which carries only the user id given at
 * construction.
 */
package br.com.telvidor.snowplow.client.wrapper.entity

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity

class UserEntity(userId: Int) : SnowplowEntity(SCHEMA, EntityKey.USER.value) {

    companion object {
        private const val SCHEMA = "iglu:br.com.telvidor/user/jsonschema/1-0-0"

        private const val PROP_USER_ID = "user_id"
    }

    init {
        addKeyValue(PROP_USER_ID, userId)
    }
}
