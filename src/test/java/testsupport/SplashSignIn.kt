package testsupport

import android.content.Intent
import app.data.sync.AllHideShowLoader
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Test support: the start as a user meets it. The splash's window is shown (the only window a test
 * makes visible), its configuration steps store the features, it opens log-in, and demo signs in
 * there; the log-in screen is returned once it has started the dashboard.
 */
object SplashSignIn {
    fun signIn(): LoginActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        var next: Intent? = null
        val features = { runBlocking(Dispatchers.IO) { AllHideShowLoader().load() }.isNotEmpty() }
        check(StartedScreens.idleUntil {
            if (next == null) next = shadowOf(splash.application).nextStartedActivity
            next != null && features()
        }) { "the splash did not open log-in with the features stored" }
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        login.startLogin("demo", "Demo@1234")
        check(StartedScreens.idleUntil {
            shadowOf(login.application).nextStartedActivity?.component?.className?.endsWith("DashboardActivity") == true
        }) { "sign-in did not open the dashboard" }
        return login
    }
}
