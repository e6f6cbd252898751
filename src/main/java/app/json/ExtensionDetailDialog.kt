package app.json

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import app.base.AppBaseFragment
import app.base.ClickHandler
import app.binding.AppUtils
import app.compat.ColorResolver
import app.util.UiHelper
import app.util.visible
import app.viewmodel.DashboardViewModel
import android.graphics.drawable.GradientDrawable
import androidx.viewbinding.ViewBindings
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Full-screen, non-cancelable dialog built from dialog_maintenance and watching
 * DashboardViewModel.
 */
class ExtensionDetailDialog : AppBaseFragment() {

    private var binding: MaintenanceDialogBinding? = null

    /** Run when the maintenance is over and the dialog closes. */
    var callback: (() -> Unit)? = null
    val viewModel by viewModels<DashboardViewModel>()

    override fun init() {
        viewModel.maintenanceTag.observe(this, ChangeObserver(this, 0))
        viewModel.errorLiveData.observe(this, ChangeObserver(this, 1))
    }

    /**
     * Does nothing when getAllState returns null; otherwise needs binding, which is only set from
     * onCreateView to onDestroy.
     */
    fun showDuration() {
        AppUtils.getAllState()?.run {
            val views = binding!!
            views.tvDescription.setText(message)
            views.tvDuration.visible()
        }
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
        val view = inflater.inflate(R.layout.dialog_maintenance, container, false)
        val missingId: Int
        // Required children are checked in order; the first one missing is named in the exception.
        // btnOk and tvHeader are checked but not kept in binding.
        val button = ViewBindings.findChildViewById<SCMButton>(view, R.id.btnOk)
        if (button != null) {
            // Throws ClassCastException if the layout root is not a CoordinatorLayout.
            val layout = view as CoordinatorLayout
            val icon = ViewBindings.findChildViewById<IconTextView>(view, R.id.icon)
            if (icon != null) {
                val tvDuration = ViewBindings.findChildViewById<SCMTextView>(view, R.id.tvDuration)
                if (tvDuration != null) {
                    val tvDescription = ViewBindings.findChildViewById<SCMTextView>(view, R.id.tvDescription)
                    if (tvDescription != null) {
                        val tvHeader = ViewBindings.findChildViewById<SCMTextView>(view, R.id.tvHeader)
                        if (tvHeader != null) {
                            binding = MaintenanceDialogBinding(layout, icon, tvDuration, tvDescription)
                            return layout
                        }
                        missingId = R.id.tvHeader
                    } else {
                        missingId = R.id.tvDescription
                    }
                } else {
                    missingId = R.id.tvDuration
                }
            } else {
                missingId = R.id.icon
            }
        } else {
            missingId = R.id.btnOk
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }


    override fun onDestroy() {
        // Cleared here, so showDuration after onDestroy throws on binding!!.
        binding = null
        super.onDestroy()
    }


    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        // Neither back press nor an outside touch dismisses the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // -1 is MATCH_PARENT, so the dialog fills the window both ways.
        dialog?.window?.setLayout(-1, -1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.icon.setBackground(
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ColorResolver.getColor(GlobalAccess.getAppContext(), R.color.errorContainer))
            }
        )
        // Shows the message right away if state already exists, before any maintenanceTag change.
        showDuration()
        view.findViewById<Button>(R.id.btnOk)?.setOnClickListener(ClickHandler(this, 12))
    }


}
