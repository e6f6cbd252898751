package app.binding

import android.content.Context
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.util.UiHelper

/** The colour of a colour resource, in the view's context (the app's widgets tint with it). */
fun View.getColorFromRes(@ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/** The colour a theme attribute gives in this context, or -1 when the theme does not set it. */
fun Context.resolveThemeColor(@AttrRes attr: Int): Int = UiHelper.resolveThemeAttribute(this, attr)
