package testsupport

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.util.UiHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Opens a module as a menu row does (UiHelper.startModuleActivity), builds the activity that the
 * intent names and lets the stand-in's first answers arrive.
 */
fun openModule(moduleId: String): FragmentActivity {
    val app = RuntimeEnvironment.getApplication()
    UiHelper.startModuleActivity(app, moduleId, null)
    val intent = shadowOf(app).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
    val activity = Robolectric.buildActivity(type, intent).setup().get()
    idleSteps(20)
    return activity
}

/** Runs the main looper [count] short steps while the stand-in answers on its own threads. */
fun idleSteps(count: Int) = repeat(count) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
    Thread.sleep(30)
}

/** Runs the main looper in short steps until [done] holds, for at most 10 s; fails with [what] otherwise. */
fun idleUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("never: $what")
        idleSteps(1)
    }
}
