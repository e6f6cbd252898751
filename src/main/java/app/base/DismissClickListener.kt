package app.base

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Closes a sheet: [kind] 0 is its close item, 1 a tap outside a cancelable sheet.
 */
class DismissClickListener(private val fragment: DialogFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.dismiss()
    }
}
