package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the delete-profile confirmation (dialog_delete_profile): the message and the submit,
 * cancel and close buttons.
 */
class DeleteProfileDialogBinding private constructor(val rootLayout: LinearLayout) {
    val details: SCMTextView = rootLayout.findViewById(R.id.tvDeleteDetails)!!
    val btnSubmit: SCMButton = rootLayout.findViewById(R.id.btnDeleteSubmit)!!
    val btnCancel: SCMButton = rootLayout.findViewById(R.id.btnDeleteCancel)!!
    val icClose: IconTextView = rootLayout.findViewById(R.id.icDeleteClose)!!

    companion object {
        fun inflate(inflater: LayoutInflater): DeleteProfileDialogBinding =
            DeleteProfileDialogBinding(inflater.inflate(R.layout.dialog_delete_profile, null, false) as LinearLayout)
    }
}
