/*
 * Gives the persistence code one tag constant and static logging entry points for save, load and
 * debug messages, callable without an instance.
 */
package br.com.telvidor.snowplow.wrapper.data.datasource

import br.com.telvidor.snowplow.wrapper.data.VersionedEntityMap

internal class Logger {
    companion object {

        const val TAG = "SnowplowPersistence"

        // Logging is disabled; these are no-ops.
        fun logSave(versionedEntityMap: VersionedEntityMap) {
        }

        fun logLoad(versionedEntityMap: VersionedEntityMap) {
        }

        fun d(tag: String, msg: String) {
        }
    }
}
