package testsupport

import android.content.Intent
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The start as a user meets it: the splash (configuration, features, rights; only its window is
 * shown, see AppStartTest) opens the terms and, once they are accepted, log-in, where [user] and
 * [password] are typed and Sign in tapped.
 * Returns the log-in screen once it has started the dashboard, with the screens it started drained,
 * so that the next started screen is the one the test opens.
 */
fun signInFromSplash(user: String = "demo", password: String = "Demo@1234"): LoginActivity = signIn(user, password).first

/** The log-in screen that the splash opens once the terms are accepted. */
fun logInScreen(): LoginActivity {
    val start = Robolectric.buildActivity(SplashActivity::class.java).setup()
    val splash = start.get()
    ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility",
        ClassParameter.from(Boolean::class.javaPrimitiveType, true))
    val login = nextScreen(acceptTerms(splash), LoginActivity::class.java)
    // The splash finished when it opened the terms; it ends as Android ends it, or a late answer of its
    // configuration steps opens log-in once more and clears a session signed in after.
    start.pause().stop().destroy()
    return login
}

/** [signInFromSplash]'s steps; also gives the dashboard's intent, for a test that builds the dashboard. */
fun signIn(user: String, password: String): Pair<LoginActivity, Intent> {
    val login = logInScreen()
    login.usernameField!!.editText.setText(user)
    login.passwordField!!.editText.setText(password)
    login.binding!!.loginButton.performClick()
    var dashboard: Intent? = null
    check(idleUntil {
        dashboard = shadowOf(login.application).nextStartedActivity?.takeIf { it.component?.className?.endsWith("DashboardActivity") == true }
        dashboard != null
    }) { "$user's sign-in reached no dashboard" }
    while (shadowOf(login.application).nextStartedActivity != null) Unit
    return login to dashboard!!
}
