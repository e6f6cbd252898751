package app.util

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelnelio.scm.application.widget.IconTextView

/** Values and handles for views in the layouts for the dialogs. */
class DialogViews2 {
    /**
     * Both must be set before any click listener runs. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var alertDialog: AlertDialog
    lateinit var scmAlertController: AlertParams

    var messageContainer: View? = null
    var headerView: View? = null
    var messageView: TextView? = null
    var buttonContainer: View? = null
    var titleView: TextView? = null
    var iconView: ImageView? = null
    var positiveButton: TextView? = null
    var negativeButton: TextView? = null
    var neutralButton: TextView? = null
    var closeButton: IconTextView? = null
}
