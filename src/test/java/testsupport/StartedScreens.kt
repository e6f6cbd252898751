package testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import app.data.sync.getMasterUrl
import com.pelnelio.scm.module.login.view.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Test support for driving screens from the start: the log-in screen after the start's configuration
 * check, signing in as the stand-in's demo user, the screen a screen starts, and laying out a window
 * so that lists bind their rows. Waits run the main looper in short steps while the stand-in answers.
 */
object StartedScreens {
    fun idleUntil(done: () -> Boolean): Boolean = testsupport.idleUntil(done = done)

    /** The log-in screen once SplashActivity's configuration fetch has stored its stamps. */
    fun openLogin(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.maintenanceViewModel.value.fetchJson()
        idleUntil { runBlocking(Dispatchers.IO) { getMasterUrl("10") } != null }
        return login
    }

    /** Signs in as demo on the log-in screen and waits for the dashboard to be started. */
    fun signIn(): LoginActivity {
        val login = openLogin()
        login.startLogin("demo", "Demo@1234")
        var next: Intent? = null
        check(idleUntil { next = shadowOf(login.application).nextStartedActivity; next != null }) { "sign-in reached no screen" }
        return login
    }

    /** The start as the user meets it: see the top-level [testsupport.signInFromSplash]. */
    fun signInFromSplash(userName: String = "demo", password: String = "Demo@1234"): LoginActivity =
        testsupport.signInFromSplash(userName, password)

    /** The activity [from] started last, created and resumed from its intent. */
    fun started(from: Activity): Activity {
        var intent: Intent? = null
        check(idleUntil { intent = shadowOf(from.application).nextStartedActivity; intent != null }) { "no screen started" }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Measures and lays out [view] on a phone-sized screen. */
    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }
}
