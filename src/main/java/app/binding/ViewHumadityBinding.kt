package app.binding

import android.view.View
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton

/**
 * The save and cancel buttons of an editor sheet's button bar (btnSave, btnCancel).
 */
class ViewHumadityBinding private constructor(val root: View) {
    val saveButton: SCMButton = root.findViewById(R.id.btnSave)!!
    val cancelButton: SCMButton = root.findViewById(R.id.btnCancel)!!

    companion object {
        @JvmStatic
        fun bind(view: View): ViewHumadityBinding = ViewHumadityBinding(view)
    }
}
