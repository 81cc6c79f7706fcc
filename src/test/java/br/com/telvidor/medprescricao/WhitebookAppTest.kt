/*
 * Checks under Robolectric that the application started from the manifest is the app class, and
 * that the Koin graph that app starts can build a use case and run it.
 */
package br.com.telvidor.medprescricao

import br.com.telvidor.medprescricao.v7.domain.entity.FormationDegree
import br.com.telvidor.medprescricao.v7.domain.usecase.GetFormationYearsUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WhitebookAppTest {

    @Test
    fun `the manifest starts the app, whose Koin graph builds and runs a use case`() {
        assertTrue(RuntimeEnvironment.getApplication() is WhitebookApp)
        val useCase = StandAloneContext.koinContext.get("", GetFormationYearsUseCase::class, emptyParameterDefinition())
        // With a 1990 birth date, 2020 as the current year and the professional degree, the use
        // case is expected to give the years 2010 to 2020 as strings.
        assertEquals((2010..2020).map { it.toString() }, useCase.run("01/01/1990", 2020, FormationDegree.PROFESSIONAL))
    }
}
