/*
 * Reads Remote Config through the app's wrapper, where only the shipped defaults answer: a boolean
 * flag, a JSON value parsed into SyncModel, and the sync handler's lookup by key.
 */
package br.com.telvidor.medprescricao.firebase

import br.com.telvidor.medprescricao.v2.sync.SyncHandler
import br.com.telvidor.medprescricao.v2.sync.SyncModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    @Test
    fun `the app reads the shipped defaults, and nothing for a key without one`() {
        assertTrue(RemoteConfig.getBoolean("enable_snowplow_android"))
        val sync = RemoteConfig.RemoteConfigObjectLoader<SyncModel>().getObject("sync_config_json", SyncModel::class.java)
        assertEquals(24, sync.delayTimes.single { it.syncKey == "EXPERIMENTS" }.delayInHours)

        // A key with no default reads as false for a boolean and null for an object, and an
        // unknown sync key gives null rather than an error.
        assertFalse(RemoteConfig.getBoolean("no_such_key"))
        assertNull(RemoteConfig.RemoteConfigObjectLoader<SyncModel>().getObject("no_such_key", SyncModel::class.java))
        assertNull(SyncHandler().getSyncDetail("NO_SUCH_FEATURE"))
    }
}
