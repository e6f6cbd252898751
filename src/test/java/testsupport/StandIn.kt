package testsupport

import app.util.SessionManager
import org.junit.rules.ExternalResource
import stubserver.StubServer

/**
 * The server stand-in for one test, as a JUnit rule (`@get:Rule val standIn = StandIn()`): before the
 * test it empties Material's snackbar queue, starts [server] and points the app at it (system property scm.server); after the test it
 * logs the session out, clears the property and closes the server. A class's own @Before runs after
 * the start and its own @After before the stop.
 */
class StandIn : ExternalResource() {
    lateinit var server: StubServer
        private set

    override fun before() {
        // Material's snackbar queue outlives a test: a snackbar an earlier test left showing (Robolectric
        // drops its timeout with the looper) stays current, and this test's snackbars would wait behind it
        // held only weakly, so a garbage collection under load lost them. Each test starts with no queue.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
    }

    override fun after() {
        SessionManager.logout()
        System.clearProperty("scm.server")
        server.close()
    }
}
