package theming

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.ContextThemeWrapper

/** A context that shows [themeOverride] as its theme, with the theme's configuration applied. */
class ThemedContext(base: Context) : ContextThemeWrapper(base, 0) {
    var themeOverride: Resources.Theme? = null

    override fun getTheme(): Resources.Theme = themeOverride ?: super.getTheme()

    fun applyOverrideConfigurationV17(configuration: Configuration) = applyOverrideConfiguration(configuration)
}
