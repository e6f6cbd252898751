package app.payment.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A tooltip: a dialog with the text given under the argument "message". */
open class TooltipFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(arguments?.getString("message")).create()
}

/** The tooltip of an editable field. */
class EditTooltipFragment : TooltipFragment()

/** An information tooltip. */
class InfoTooltipFragment : TooltipFragment()
