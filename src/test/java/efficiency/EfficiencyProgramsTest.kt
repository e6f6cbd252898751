package efficiency

import androidx.lifecycle.LiveData
import app.parser.AccountInformationParser
import app.result.Resource
import app.util.SessionManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.awaitChange

/**
 * Efficiency programs (job 26) through EfficiencyViewModel against the server stand-in: the tips of a
 * content type, a program's detail (a view), and the signed-in user's like with the counts it returns.
 */
@RunWith(RobolectricTestRunner::class)
class EfficiencyProgramsTest {

    private lateinit var server: StubServer
    private val viewModel = EfficiencyViewModel()

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject("""{"accessToken":"t","user":{"uuid":"U1","userId":"U1"}}""")))
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        server.close()
        System.clearProperty("scm.server")
    }

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    @Test
    fun aViewedProgramLikedByTheUserCountsTheViewAndTheLike() {
        val tips = awaitNext(viewModel.tips) { viewModel.getEfficiencyTips("3", "R") }
        assertEquals(5, tips.size)
        val program = tips[1]
        assertEquals("3-2", program.programId)

        assertEquals("3-2", awaitNext(viewModel.tip) { viewModel.requestEfficiencyDetail(program.programId) }.programId)
        val counts = awaitNext(viewModel.likeCount) { viewModel.sendLike(null, program.programId, null, true) }

        assertEquals(1, counts.likeCount)
        assertEquals(1, counts.viewCount)
        assertTrue(awaitNext(viewModel.likedByUser) { viewModel.requestLikeByUser(program.programId) })
    }
}
