package testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.data.sync.getMasterUrl
import app.viewmodel.DashboardViewModel
import app.views.ViewFinder
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.ActTermsAndCondition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Driving the sign-in screens as a user would: the main looper runs in short steps while the
 * stand-in answers on its own threads; fields are typed into and read back through their views.
 */

/** Runs the main looper until [done] holds or [ms] pass; whether it held. */
fun idleUntil(ms: Long = 20_000, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + ms
    while (!done()) {
        if (System.currentTimeMillis() > deadline) return false
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(20)
    }
    return true
}

/** The configuration the splash loads first (its fetchJson), then log-in as the splash opens it. */
fun openLoginFromSplash(): LoginActivity {
    DashboardViewModel().fetchJson()
    idleUntil { runBlocking(Dispatchers.IO) { getMasterUrl("10") } != null }
    val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity::class.java).putExtra("IsFromSplash", true)
    return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
}

/** The screen [from] started last (waiting for it), built from its intent as the system would. */
fun <T : Activity> nextScreen(from: Activity, type: Class<T>): T {
    var intent: Intent? = null
    idleUntil {
        val next = shadowOf(from.application).nextStartedActivity
        if (next?.component?.className == type.name) intent = next
        intent != null
    }
    return Robolectric.buildActivity(type, intent ?: throw AssertionError("${type.simpleName} was not opened")).setup().get()
}

/**
 * The terms screen that the start opens until the terms are accepted ([from] started it): once they
 * show, the switch is turned on and Accept tapped, which opens log-in. Once accepted, the start opens
 * log-in itself, and [from] is returned.
 */
fun acceptTerms(from: Activity): Activity {
    if (ViewFinder.readPreference(false, "term_and_condition_accepted_new") == true) return from
    val terms = nextScreen(from, ActTermsAndCondition::class.java)
    idleUntil { shadowOf(terms.binding!!.webView).lastLoadDataWithBaseURL != null }
    terms.binding!!.switchButton.isChecked = true
    terms.binding!!.termsButton.performClick()
    return terms
}

/** Types [text] into the edit text of a field view (an ExSCMEditText holds one). */
fun typeInto(field: View, text: String) {
    (find(field) { it is EditText } as EditText).setText(text)
}

/** The error the input layout of a field view shows. */
fun errorOf(field: View): CharSequence? = (find(field) { it is TextInputLayout } as TextInputLayout).error

/** The first view under [root] that [match] picks, or null. */
fun find(root: View?, match: (View) -> Boolean): View? {
    if (root == null) return null
    if (match(root)) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
    return null
}

/** The view under [root] that shows [text] (and can be tapped). */
fun withText(root: View?, text: String): View? =
    find(root) { it.isShown && it is TextView && it.text.toString() == text }

/** The glyphs that [view]'s image spans draw in its text (the icon-font icons a title ends in). */
fun spanGlyphs(view: View?): List<String?> = ((view as TextView).text as android.text.Spanned)
    .let { text -> text.getSpans(0, text.length, android.text.style.ImageSpan::class.java).map { (it.drawable as app.ui.TextDrawable).text } }
