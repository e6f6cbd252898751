/*
 * Groups the shown dialog, its AlertParams and nullable handles to its title, subtitle, icon and
 * button views in one holder.
 */
package app.util

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelnelio.scm.application.widget.IconTextView

/** Values and handles for views in the layouts for the dialogs. */
class DialogViews2 {
    /**
     * Both lateinit fields must be set before a click reaches the click listeners, which read them
     * and would otherwise throw.
     */
    lateinit var dialog: AlertDialog
    lateinit var params: AlertParams

    var subtitleView: View? = null
    var titleView: View? = null
    var subtitleDetailTextView: TextView? = null
    var buttonGroupView: View? = null
    var titleTextView: TextView? = null
    var iconImageView: ImageView? = null
    var positiveButton: TextView? = null
    var negativeButton: TextView? = null
    var neutralButton: TextView? = null
    var iconTextView: IconTextView? = null
}
