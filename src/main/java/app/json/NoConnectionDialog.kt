package app.json

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.AppBaseFragment
import app.base.ViewClickHandler
import app.compat.ColorResolver
import android.graphics.drawable.GradientDrawable
import androidx.viewbinding.ViewBindings
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Full-screen, non-cancelable dialog built from dialog_no_connection.
 */
class NoConnectionDialog : AppBaseFragment() {
    private var mBinding: CoordinatorLayout? = null

    /** Run when the user retries (ViewClickHandler kind 18, once the network is back). */
    var retryListener: JsonWritable? = null

    /** Run after retryListener when the user retries. */
    var onRetryClick: (() -> Unit)? = null

    /** Closes the dialog and runs the retry. */
    fun retry() {
        dismiss()
        onRetryClick?.invoke()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.RoundedDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_no_connection, container, false)
        val missingId: Int
        // Required children are checked in order; the first one missing is named in the exception.
        // tvDescription and tvHeader are checked but only layout and icon are kept.
        val button = ViewBindings.findChildViewById<SCMButton>(view, R.id.btnOk)
        if (button != null) {
            // Throws ClassCastException if the layout root is not a CoordinatorLayout.
            val layout = view as CoordinatorLayout
            val icon = ViewBindings.findChildViewById<IconTextView>(view, R.id.icon)
            if (icon != null) {
                val tvDescription = ViewBindings.findChildViewById<SCMTextView>(view, R.id.tvDescription)
                if (tvDescription != null) {
                    val tvHeader = ViewBindings.findChildViewById<SCMTextView>(view, R.id.tvHeader)
                    if (tvHeader != null) {
                        mBinding = layout
                        return layout
                    }
                    missingId = R.id.tvHeader
                } else {
                    missingId = R.id.tvDescription
                }
            } else {
                missingId = R.id.icon
            }
        } else {
            missingId = R.id.btnOk
        }
        throw NullPointerException("Missing required view with ID: " +
            view.resources.getResourceName(missingId)
        )
    }
    override fun onDestroy() {
        // Cleared here, so mBinding is non-null only between onCreateView and onDestroy.
        mBinding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Neither back press nor an outside touch dismisses the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // -1 is MATCH_PARENT, so the dialog fills the window both ways.
        dialog?.window?.setLayout(-1, -1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ColorResolver.getColor(GlobalAccess.getAppContext(), R.color.errorContainer))
        }
        // Safe to unwrap only because onCreateView either set mBinding or threw.
        mBinding!!.findViewById<IconTextView>(R.id.icon)?.setBackground(background)
        view.findViewById<Button>(R.id.btnOk)
            ?.setOnClickListener(ViewClickHandler(18, view, this))
    }
}
