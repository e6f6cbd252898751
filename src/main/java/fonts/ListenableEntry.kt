package fonts

import android.graphics.Typeface

/** Told when a font that was asked for has loaded (SwitchRunnable kind 11; null when it failed). */
fun interface ListenableEntry {
    fun onTypeface(typeface: Typeface?)
}
