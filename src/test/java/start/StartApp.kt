package start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.StubServer
import testsupport.acceptTerms
import testsupport.nextScreen
import java.time.Duration

/**
 * The app's start as a user of this repository runs it (`mvn -B test -Pstart`): the server stand-in is
 * started and set as scm.server, SplashActivity (the launcher) is built and shown, and each screen it
 * reaches is printed as text; the terms that it opens first are accepted. Fails when the splash does not
 * reach the terms or they do not open the log-in screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = StubServer.start()
        System.setProperty("scm.server", server.url())
        println("Server stand-in (stubs/stubserver) at ${server.url()}; its user: demo / Demo@1234")
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // The window manager shows the window on a device; only then does the splash animation play.
            ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility",
                ClassParameter.from(Boolean::class.javaPrimitiveType, true))
            idle(1)
            printScreen(splash)
            val terms = acceptTerms(splash)
            printScreen(terms)
            val login = nextScreen(terms, LoginActivity::class.java)
            idle(5)
            printScreen(login)
        } finally {
            System.clearProperty("scm.server")
            server.close()
        }
    }

    private fun idle(steps: Int) = repeat(steps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(50)
    }

    private fun printScreen(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        printViews(activity.window.decorView)
    }

    private fun printViews(view: View) {
        if (!view.isShown) return
        if (view is TextView && (view.text.isNotBlank() || !view.hint.isNullOrBlank())) {
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val hint = if (view.hint.isNullOrBlank()) "" else " (hint: ${view.hint})"
            println("  ${id ?: view.javaClass.simpleName}: ${view.text}$hint")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i))
    }
}
