/*
 * Checks that ResultWrapper's transforms and unwrap act only on whichever side is set, that
 * CompleteResultWrapper keeps its statusType through a transform, and that StatusType.getByCode
 * falls back for codes it does not know.
 */
package br.com.telvidor.medprescricao.v7.domain.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ResultWrapperTest {

    @Test
    fun `transform maps only the side that is set`() {
        val success = ResultWrapper<Int, String>(2).transform({ it * 10 }, { "$it!" })
        assertEquals(20, success.success)
        assertNull(success.error)

        // With only the error "fail" set, only the error mapper runs, which gives "fail!".
        val error = ResultWrapper<Int, String>(error = "fail").transform({ it * 10 }, { "$it!" })
        assertNull(error.success)
        assertEquals("fail!", error.error)
    }

    @Test
    fun `transformSuccess keeps the error and transformError keeps the success`() {
        assertEquals("fail", ResultWrapper<Int, String>(error = "fail").transformSuccess { it + 1 }.error)
        assertEquals(1, ResultWrapper<Int, String>(1).transformError { it.length }.success)
    }

    @Test
    fun `complete wrapper carries its status through a transform`() {
        val wrapper = CompleteResultWrapper<Int, String>(error = "gone", statusType = StatusType.NOT_FOUND)
            .transform({ it.toString() }, { it.length })
        // "gone" has length 4, and the mapped wrapper still carries NOT_FOUND.
        assertEquals(4, wrapper.error)
        assertEquals(StatusType.NOT_FOUND, wrapper.statusType)
    }

    @Test
    fun `unwrap calls the branch that is set, and error is optional`() {
        val seen = mutableListOf<String>()
        ResultWrapper<Int, String>(3).unwrap(onSuccess = { seen += "ok $it" }, onError = { seen += "error $it" })
        ResultWrapper<Int, String>(error = "x").unwrap(onSuccess = { seen += "ok $it" }, onError = { seen += "error $it" })
        // With onError left out, an error wrapper calls nothing, so "y" never reaches seen.
        ResultWrapper<Int, String>(error = "y").unwrap({ seen += "ok $it" })
        assertEquals(listOf("ok 3", "error x"), seen)
    }

    @Test
    fun `getByCode maps a known HTTP code and falls back for an unknown one`() {
        assertEquals(StatusType.CONFLICT, StatusType.getByCode(409))
        // 418 has no mapping, so getByCode falls back to DEFAULT_EXCEPTION.
        assertEquals(StatusType.DEFAULT_EXCEPTION, StatusType.getByCode(418))
    }
}
