package testsupport

import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

/**
 * Test support: makes the JVM's http URL connections accept a request body the way Android's
 * (OkHttp-based) HttpURLConnection does. On Android a POST connection hands out its output stream
 * without setDoOutput(true), and app code relies on that (greenbutton.GreenButtonDownloader,
 * app.chart.ExportUsageDataLambda); the JVM's connection throws ProtocolException instead.
 */
object AndroidUrlConnections {
    /** Made before the factory is set, so it keeps the JVM's own http handler. */
    private val jvmHttp = URL("http://127.0.0.1/")

    private val installed: Unit by lazy {
        try {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "http") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection =
                        URL(jvmHttp, u.toString()).openConnection().apply { doOutput = true }
                }
            }
        } catch (alreadySet: Error) {
            // Set once per JVM; another test sandbox's copy of this class already did it.
        }
    }

    fun install() = installed
}
