package br.com.telvidor.snowplow.client.wrapper.entity

/**
 * The key each entity is stored under; events name the keys whose entities they carry.
 */
enum class EntityKey(val value: String) {
    SCREEN("screen"),
    USER("user"),
    TOPIC("topic"),
    CATEGORY("category"),
    EXPERIMENT("experiment")
}
