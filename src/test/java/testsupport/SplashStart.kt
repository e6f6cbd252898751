package testsupport

import android.content.Intent
import android.os.Looper
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The start as a user meets it: the splash (its window shown, so its animation's end opens log-in,
 * after configuration and features), the log-in screen where [user] types a user name and password and
 * taps Sign in, and the dashboard that sign-in opens, built from its intent.
 */
object SplashStart {
    fun dashboard(user: String = "demo", password: String = "Demo@1234"): DashboardActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        var next: Intent? = null
        check(idleUntil { next = shadowOf(splash.application).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name }; next != null }) { "the splash opened no log-in screen" }
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        login.usernameField!!.editText.setText(user)
        login.passwordField!!.editText.setText(password)
        login.binding!!.loginButton.performClick()
        next = null
        check(idleUntil { next = shadowOf(login.application).nextStartedActivity?.takeIf { it.component?.className == DashboardActivity::class.java.name }; next != null }) { "sign-in opened no dashboard" }
        return Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
    }
}
