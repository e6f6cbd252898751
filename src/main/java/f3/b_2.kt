package f3

import android.content.Context

/** Package manager wrappers: [a] gives the one of [context] (null without one). */
object b_2 {
    @JvmStatic
    fun a(context: Context?): W1.e_2? = context?.packageManager?.let { W1.e_2(it) }
}
