package testsupport

import app.util.SessionManager
import org.junit.rules.ExternalResource
import stubserver.StubServer

/**
 * The server stand-in for one test, as a JUnit rule (`@get:Rule val standIn = StandIn()`): before the
 * test it starts [server] and points the app at it (system property scm.server); after the test it
 * logs the session out, clears the property and closes the server. A class's own @Before runs after
 * the start and its own @After before the stop.
 */
class StandIn : ExternalResource() {
    lateinit var server: StubServer
        private set

    override fun before() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
    }

    override fun after() {
        SessionManager.logout()
        System.clearProperty("scm.server")
        server.close()
    }
}
