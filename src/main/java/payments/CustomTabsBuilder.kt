package payments

import android.content.Intent
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent

/** Builds the Custom Tab a browser switch opens (androidx.browser's CustomTabsIntent). */
class CustomTabsBuilder {
    /** A Custom Tab's launch intent and the options it starts with. */
    class TabIntent(val intent: Intent, val extras: Bundle?)

    fun buildIntent(): TabIntent {
        val tab = CustomTabsIntent.Builder().build()
        return TabIntent(tab.intent, tab.startAnimationBundle)
    }
}
