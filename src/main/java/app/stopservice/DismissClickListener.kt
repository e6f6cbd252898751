/*
 * Click listener that calls the fragment's Z method on every click; both kind values lead to the
 * same call.
 */
package app.stopservice

import android.view.View

class DismissClickListener(
    private val fragment: ServiceStatusFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> fragment.Z()
            else -> fragment.Z()
        }
    }
}
