package app.binding

import android.content.Context

/** The data (a colour) of theme attribute [attr] in this context's theme, or -1 where unset. */
fun Context.getAttributeColor(attr: Int): Int = ThemeUtils.resolveAttribute(this, attr)

/** The data of theme attribute [attr] in this context's theme, or -1 where unset. */
fun Context.resolveThemeAttribute(attr: Int): Int = ThemeUtils.resolveAttribute(this, attr)
