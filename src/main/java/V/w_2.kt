package V

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** A window insets listener; [e] handles the insets (so it can be set as an OnApplyWindowInsetsListener). */
interface w_2 : OnApplyWindowInsetsListener {
    fun e(view: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat = e(v, insets)
}
