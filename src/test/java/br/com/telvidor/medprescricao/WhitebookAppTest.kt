package br.com.telvidor.medprescricao

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WhitebookAppTest {

    @Test
    fun `the manifest starts the app`() {
        assertTrue(RuntimeEnvironment.getApplication() is WhitebookApp)
    }
}
